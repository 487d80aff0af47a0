/*
 * Passes touches to a ScaleGestureDetector and multiplies each scale step onto a running factor,
 * which is clamped between 1 and maxScale and applied to the view about the pinch focus.
 */
package com.drarivel.lib.doc.widget;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pinch zoom for a view: the view is scaled about the pinch focus, between 1x and maxScale.
 */
public final class PinchZoom extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final View view;
    private final float maxScale;
    private final ScaleGestureDetector detector;
    private float scale = 1f;

    public PinchZoom(View view, float maxScale) {
        this.view = view;
        this.maxScale = maxScale;
        detector = new ScaleGestureDetector(view.getContext(), this);
    }

    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    @Override
    public boolean onScale(ScaleGestureDetector gesture) {
        // For example, at 2.5 with maxScale 3, a step of 1.5 gives 3.75, which is clamped to 3.
        // The floor of 1 means the view never shrinks below its size.
        scale = Math.max(1f, Math.min(maxScale, scale * gesture.getScaleFactor()));
        view.setPivotX(gesture.getFocusX());
        view.setPivotY(gesture.getFocusY());
        view.setScaleX(scale);
        view.setScaleY(scale);
        return true;
    }
}
