/*
 * Runs client.connectAndPlay() on whatever thread executes it and counts the shared latch down in
 * finally. A thread waiting on the latch is therefore released whether the session ends normally
 * or with an exception.
 */
package app.player;

import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtspClient;

import java.util.concurrent.CountDownLatch;

/**
 * Runs an RTSP session (connect, play, read) on its own thread; when it ends, by error or by
 * teardown, the frame waiter is released.
 */
public final class RtspClientTask implements Runnable {

    public final RtspClient client;
    public final boolean[] frameSaved;
    public final CountDownLatch latch;
    public final int kind;

    public RtspClientTask(RtspClient client, boolean[] frameSaved, CountDownLatch latch, int kind) {
        this.client = client;
        this.frameSaved = frameSaved;
        this.latch = latch;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            client.connectAndPlay();
        } catch (Exception e) {
            // An exception reaches the client's callback only when one is set. String.valueOf
            // turns a null message into the text "null".
            if (client.callback != null) {
                client.callback.onError(String.valueOf(e.getMessage()));
            }
        } finally {
            // Counts down once per run, so a latch created with count 1 opens after the first
            // session ends.
            latch.countDown();
        }
    }
}
