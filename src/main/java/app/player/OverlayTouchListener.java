/*
 * Only a touch-down on the video is handled. It shows the overlay view, cancels any pending hide,
 * reports a click and consumes the event. Other actions, or a missing visibility manager or view,
 * return false so other handlers can act.
 */
package app.player;

import android.view.MotionEvent;
import android.view.View;

import com.Sydelin.TorvetorGo.evvelor.EvveLorVideoFragment;

/**
 * A touch on the live video shows the PTZ overlay again and restarts its hide delay.
 */
public final class OverlayTouchListener implements View.OnTouchListener {

    public final EvveLorVideoFragment fragment;
    public final int kind;

    public OverlayTouchListener(EvveLorVideoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN || fragment.visibilityManager == null
                || fragment.visibilityManager.view == null) {
            return false;
        }
        fragment.visibilityManager.view.setVisibility(View.VISIBLE);
        fragment.visibilityManager.cancelPendingHide();
        // performClick lets click listeners and accessibility services see the touch as a click.
        v.performClick();
        // Consuming ACTION_DOWN makes the rest of this gesture come to this listener.
        return true;
    }
}
