/*
 * Hides a view HIDE_DELAY_MS after it was last used, with the hide posted on the given Handler.
 * Each call to cancelPendingHide pushes the hide back.
 */
package com.Sydelin.TorvetorGo.evvelor.controls;

import android.os.Handler;
import android.view.View;

/**
 * Shows an overlay of controls and hides it again after a while without use.
 */
public class ControlsVisibilityManager {

    public static final long HIDE_DELAY_MS = 5000;

    public final View view;
    public final Handler handler;
    public final String name;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            // Only sets GONE; showing the view again is left to the caller.
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    };

    public ControlsVisibilityManager(View view, Handler handler, String name) {
        this.view = view;
        this.handler = handler;
        this.name = name;
    }

    /** Drops a hide already planned and plans a new one while the overlay is shown. */
    public void cancelPendingHide() {
        // Without a handler, nothing is planned or cancelled.
        if (handler == null) {
            return;
        }
        // For example, calls at 0 s and 3 s leave one hide, at 8 s. When the view is not visible,
        // the planned hide is dropped and no new one is planned.
        handler.removeCallbacks(hide);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            handler.postDelayed(hide, HIDE_DELAY_MS);
        }
    }
}
