package com.drarivel.lib.doc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that zooms with two fingers (up to 4x); a tap still reaches its click listener.
 */
public class PinchImageView extends AppCompatImageView {
    private final PinchZoom zoom;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoom = new PinchZoom(this, 4f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        zoom.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
