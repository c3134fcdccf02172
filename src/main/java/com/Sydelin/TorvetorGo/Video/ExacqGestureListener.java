/*
 * Handles gestures on ExacqVideoPanel_Android. A confirmed single tap goes to the panel's optional
 * listener. A double tap writes the panel's reset pan and zoom values and redraws.
 */
package com.Sydelin.TorvetorGo.Video;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ExacqGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final ExacqVideoPanel_Android videoPanel;

    public ExacqGestureListener(ExacqVideoPanel_Android videoPanel) {
        this.videoPanel = videoPanel;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // The listener may be null; the tap then only goes to the base class.
        ExacqVideoPanel_Android.IEvpaSingleTapListener listener = videoPanel.singleTapListener;
        if (listener != null) {
            listener.onSingleTap();
        }

        return super.onSingleTapConfirmed(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        final ExacqVideoPanel_Android videoPanel = this.videoPanel;

        // All fields are set before updateDisplayBitmap so that the redraw uses the reset centre,
        // a zoom of 1.0, and cleared scale-focus and timing values.
        videoPanel.centerX = 500;
        videoPanel.centerY = 500;
        videoPanel.zoom = 1.0f;
        videoPanel.scaleFocusX = -1;
        videoPanel.scaleFocusY = -1;
        videoPanel.lastScaleEndTime = 0L;

        videoPanel.updateDisplayBitmap();

        return super.onDoubleTap(event);
    }
}
