package app.player;

import app.nfc.TaskRunner;

import com.Sydelin.TorvetorGo.evvelor.StreamingFragment;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtspClient;

/** Forwards RTSP errors of the live stream to the main thread; status messages are ignored. */
public final class StreamingStatusCallback implements RtspClient.StatusCallback {

    public final StreamingFragment fragment;

    public StreamingStatusCallback(StreamingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Status messages are deliberately ignored for the live stream.
     */
    @Override
    public final void onStatus(String message) {}

    @Override
    public final void onError(String message) {
        // Errors are posted to the main handler instead of being handled on the caller's thread.
        fragment.mainHandler.post(new TaskRunner(8, this, message));
    }
}
