/*
 * Draws a text watermark tiled over the whole view: setWaterMark stores the text and requests a
 * redraw, and onDraw splits the text into lines and repeats that block over a grid rotated 20
 * degrees counterclockwise, with alternate rows staggered and each line centred on the width of
 * the first line.
 */
package cn.ralnotra.boss.universal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WaterMarkView  extends View {
    private String watermarkText;
    private Paint paint;

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#1A666666")); // 带透明度的灰色
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotates about the view's top-left corner and applies to all the text drawn after it.
        canvas.rotate(-20);

        // sx、sy 为每组水印的绘制起点
        float sx;
        int sy;
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // 将文本按回车分割成数组
        String[] lines = watermarkText.split("\n");

        // 获取单行文本高度
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float singleLineHeight = fontMetrics.bottom - fontMetrics.top;

        // 获取最宽行的宽度
        float maxWidth = 0;
        for (String line : lines) {
            float lineWidth = paint.measureText(line);
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        // Only empty lines: nothing to draw, and columns stepping by 2*maxWidth would never advance.
        if (maxWidth == 0) {
            return;
        }

        // 获取第一行的宽度
        int firstLineWidth = lines.length > 0 ? (int) paint.measureText(lines[0]) : 0;

        // 起始位置
        sy = getHeight()/10;
        // Rows start a tenth of the height down and step by a fifth of it: a height of 1000 gives
        // rows at 100, 300, 500, 700 and 900.
        for(int i = 0;sy<=viewHeight;i++){
            // Blocks sit two widths apart and odd rows shift one width right. Starting one view
            // width left of the origin fills the lower-left area that the counterclockwise turn
            // would otherwise leave bare.
            sx = - getWidth() + (0 + i%2) * maxWidth;
            for(;sx<viewWidth;sx+= 2*maxWidth){
                // 逐行绘制文字
                for (int j = 0; j < lines.length; j++) {
                    int lineWidth = (int) paint.measureText(lines[j]);
                    // 计算每行的对齐方式，使所有行根据第一行的宽度居中对齐
                    int xOffset = - (lineWidth - firstLineWidth) / 2;
                    // 计算每行的y坐标
                    int yOffset = (int)(sy + j * singleLineHeight);

                    canvas.drawText(lines[j], sx + xOffset, yOffset, paint);
                }
            }
            sy +=getHeight()/5;
        }
    }

    public void setWaterMark(String text){
        watermarkText = text;
        invalidate();
    }
}
