/*
 * Unlike PtzCallback, a sent command calls refreshOverlay directly on whatever thread delivers the
 * callback, with no check for an activity. A failed command shows a short toast on the UI thread,
 * but only while the fragment is attached.
 */
package app.player;

import android.app.Activity;
import android.widget.Toast;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.evvelor.EvveLorVideoFragment;
import com.Sydelin.TorvetorGo.evvelor.controls.PtzControlsManager;

/**
 * The PTZ callback of a live view the user came back to: each move sent refreshes the overlay,
 * a failed one is told.
 */
public final class PtzStatusCallback implements PtzControlsManager.PtzCommandCallback {

    public final EvveLorVideoFragment fragment;

    public PtzStatusCallback(EvveLorVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommandSent() {
        fragment.refreshOverlay();
    }

    @Override
    public final void onCommandFailed(Exception error) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // getActivity is read once and checked, so the lambda shows the toast on that same
            // activity.
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.ptz_command_failed, Toast.LENGTH_SHORT).show());
        }
    }
}
