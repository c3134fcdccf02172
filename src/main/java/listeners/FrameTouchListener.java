/*
 * Decides for each touch event whether the frame's parents may intercept it, based only on mode
 * and the event's masked action.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Touch listener of a frame inside a scrolling screen. In mode 1 the frame keeps the gesture: while
 * a finger is down its parents may not intercept it (so the home scroll view does not scroll
 * under the video), and the touch is consumed. Other modes leave the gesture to the parents.
 */
public final class FrameTouchListener implements View.OnTouchListener {

    public final int mode;

    public FrameTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mode != 1) {
            // Returning false leaves the event unconsumed, so it continues to the view's own
            // handling.
            return false;
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            // Every action other than up or cancel, pointer moves and extra fingers included,
            // keeps interception blocked. Up or cancel releases it, so the next gesture can scroll
            // again. The request is passed on up the whole parent chain.
            parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return true;
    }
}
