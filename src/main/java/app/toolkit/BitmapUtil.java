package app.toolkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;

public final class BitmapUtil {
    /** The feedback popup is 100 dp wide. */
    private static final float THUMBNAIL_WIDTH_DP = 100;

    private BitmapUtil() {
    }

    /** Scales down to the popup width, keeping the aspect ratio. */
    public static Bitmap createThumbnail(Bitmap source) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMBNAIL_WIDTH_DP,
                Resources.getSystem().getDisplayMetrics());
        if (source.getWidth() <= width) {
            return source;
        }
        int height = Math.max(1, source.getHeight() * width / source.getWidth());
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static Bitmap roundCorners(Bitmap source, int radiusPx) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radiusPx, radiusPx, paint);
        return out;
    }
}
