package com.drarivel.lib.doc.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.drarivel.lib.doc.widget.PinchZoom;

/**
 * The list of PDF pages: it scrolls as usual and zooms with two fingers (up to 3x).
 */
public class PinchZoomRecyclerView extends RecyclerView {
    private final PinchZoom zoom;

    public PinchZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoom = new PinchZoom(this, 3f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        zoom.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
