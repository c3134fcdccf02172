/*
 * Receives RtspClient status and error callbacks on whatever thread the client calls from and
 * posts each message to the fragment's mainHandler as an RtspStatusTask, kind 0 for status and 1
 * for error, so the fragment shows it on the main thread.
 */
package app.player;

import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtspClient;

/** Forwards RtspClient callbacks to the main thread. */
public final class RtspStatusForwarder implements RtspClient.StatusCallback {
    public final RecordedFragment fragment;

    public RtspStatusForwarder(RecordedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStatus(String message) {
        fragment.mainHandler.post(new RtspStatusTask(this, message, 0));
    }

    @Override
    public final void onError(String message) {
        fragment.mainHandler.post(new RtspStatusTask(this, message, 1));
    }
}
