/*
 * Handles the back key on the recorded-playback view: on key release it stops any running
 * playback, cancels the controls' pending hide and forwards the press to the host activity's
 * onBackPressed. Other keys and other actions return false so they pass on to other handlers.
 */
package app.player;

import android.view.KeyEvent;
import android.view.View;

import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;
import com.Sydelin.TorvetorGo.evvelor.controls.ControlsVisibilityManager;

/** Stops playback and leaves the screen when the back key is released. */
public final class RecordedBackKeyListener implements View.OnKeyListener {
    public final RecordedFragment fragment;

    public RecordedBackKeyListener(RecordedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        RecordedFragment fragment = this.fragment;
        // Only ACTION_UP is handled; the matching ACTION_DOWN falls through to the final return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            try {
                // Streaming is stopped before the decoder is released, and both are skipped when
                // nothing is playing.
                if (fragment.isPlaying) {
                    fragment.isPlaying = false;
                    fragment.stopStreaming();
                    fragment.releaseDecoder();
                }
                ControlsVisibilityManager manager = fragment.controlsManager;
                if (manager != null) {
                    manager.cancelPendingHide();
                }
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                    return true;
                }
            } catch (Exception e) {
                e.getMessage();
                // If teardown throws, the activity is still asked to go back, and the key is
                // consumed either way.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
            }
            return true;
        }
        return false;
    }
}
