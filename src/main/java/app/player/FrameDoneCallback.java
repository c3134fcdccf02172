/*
 * Shares frameSaved and latch with the frame waiter. An RTSP error releases the latch only while
 * no frame is marked saved, and status messages are ignored.
 */
package app.player;

import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtspClient;

import java.util.concurrent.CountDownLatch;

/** Releases the frame waiter when the RTSP session fails before a frame was saved. */
public final class FrameDoneCallback implements RtspClient.StatusCallback {

    public final boolean[] frameSaved;
    public final CountDownLatch latch;

    public FrameDoneCallback(boolean[] frameSaved, CountDownLatch latch) {
        this.frameSaved = frameSaved;
        this.latch = latch;
    }

    @Override
    public final void onStatus(String message) {
    }

    @Override
    public final void onError(String message) {
        // A true flag means the frame path has already handled the latch, so an error after a
        // saved frame releases nothing.
        if (!frameSaved[0]) {
            latch.countDown();
        }
    }
}
