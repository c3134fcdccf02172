/*
 * PTZ callbacks can arrive off the main thread, so both paths post their UI work with
 * runOnUiThread. Both are skipped once the fragment has no activity. A sent command cancels the
 * overlay's pending hide, and a failed one shows a short toast.
 */
package app.player;

import android.app.Activity;
import android.widget.Toast;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.evvelor.EvveLorVideoFragment;
import com.Sydelin.TorvetorGo.evvelor.controls.PtzControlsManager;

/** Keeps the PTZ overlay up while moves go through, and says so when one fails. */
public final class PtzCallback implements PtzControlsManager.PtzCommandCallback {

    public final EvveLorVideoFragment fragment;

    public PtzCallback(EvveLorVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommandSent() {
        Activity activity = fragment.getActivity();
        if (activity != null && fragment.visibilityManager != null) {
            // The hide is cancelled on the UI thread, which keeps the overlay up while moves keep
            // succeeding.
            activity.runOnUiThread(fragment.visibilityManager::cancelPendingHide);
        }
    }

    @Override
    public final void onCommandFailed(Exception error) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // activity is captured by the lambda. It is non-null here, so the toast cannot be
            // posted for a detached fragment.
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.ptz_command_failed, Toast.LENGTH_SHORT).show());
        }
    }
}
