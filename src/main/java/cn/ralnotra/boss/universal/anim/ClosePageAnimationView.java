/*
 * Shows a bitmap of the closing page on top, then shrinks it to a fifth of its size while fading
 * it out over 300 ms. When the animation ends, the view hides itself and lets go of the bitmap, so
 * it stays GONE between runs.
 */
package cn.ralnotra.boss.universal.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Plays a page closing: shows the page capture, shrinks and fades it out, then hides again.
 */
public class ClosePageAnimationView extends ImageView {
    private static final long DURATION_MS = 300;

    public ClosePageAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_XY stretches the capture to fill the view's bounds, whatever its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
        setVisibility(View.GONE);
    }

    public void show(Bitmap capture) {
        // Stops any earlier run before the new start values are set.
        animate().cancel();
        setImageBitmap(capture);
        // Scale and alpha are reset because the last run left them at 0.2 and 0.
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        animate().scaleX(0.2f).scaleY(0.2f).alpha(0f).setDuration(DURATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(View.GONE);
                        // Dropping the reference means the view no longer holds the capture once
                        // the animation is over.
                        setImageBitmap(null);
                    }
                });
    }
}
