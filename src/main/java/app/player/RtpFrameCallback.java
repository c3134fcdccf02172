/*
 * The arrays and the latch are shared with the thread waiting for a frame. The first JPEG that
 * decodes is stored and marks the frame as saved. The end of the stream also releases the waiter,
 * which can then find result[0] still null. Once the latch count reaches zero, further countDown
 * calls do nothing.
 */
package app.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtpDemuxer;

import java.util.concurrent.CountDownLatch;

/**
 * Keeps the first JPEG frame of a session as a Bitmap in result[0], marks it saved and releases
 * the waiter; the end of the stream releases the waiter too.
 */
public final class RtpFrameCallback implements RtpDemuxer.FrameCallback {

    public final Bitmap[] result;
    public final boolean[] frameSaved;
    public final CountDownLatch latch;

    public RtpFrameCallback(Bitmap[] result, boolean[] frameSaved, CountDownLatch latch) {
        this.result = result;
        this.frameSaved = frameSaved;
        this.latch = latch;
    }

    @Override
    public final void onFrame(byte[] jpeg) {
        // After the first saved frame, later frames are ignored without being decoded.
        if (frameSaved[0]) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A frame that does not decode leaves the waiter blocked until a later frame decodes or
        // the stream ends.
        if (bitmap != null) {
            // result is set before the flag and before countDown, so a thread returning from await
            // reads the bitmap.
            result[0] = bitmap;
            frameSaved[0] = true;
            latch.countDown();
        }
    }

    @Override
    public final void onStreamEnd() {
        latch.countDown();
    }
}
