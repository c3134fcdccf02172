package app.evvelor;

import android.graphics.Bitmap;

import com.Sydelin.TorvetorGo.tasks.evvelor.LoadEvveLorCameraThumbnailTask;
import com.Sydelin.TorvetorGo.evvelor.EvveLorFrameExtractor;

import java.util.concurrent.CountDownLatch;

/**
 * Hands one extracted frame to a thread blocked on the latch. The frame is stored in bitmaps[0]
 * before countDown, so the waiter sees it once await returns.
 */
public final class VideoThumbnailCallback implements EvveLorFrameExtractor.FrameExtractorCallback {
    public final LoadEvveLorCameraThumbnailTask task;
    public final Bitmap[] bitmaps;
    public final CountDownLatch latch;

    public VideoThumbnailCallback(LoadEvveLorCameraThumbnailTask task, Bitmap[] bitmaps, CountDownLatch latch) {
        this.task = task;
        this.bitmaps = bitmaps;
        this.latch = latch;
    }

    @Override
    public final void onFrameExtracted(Bitmap frame) {
        bitmaps[0] = frame;
        latch.countDown();
        String cameraName = task.camera.name;
    }

    @Override
    public final void onFailure() {
        String cameraName = task.camera.name;
        // On failure the latch still counts down, so the waiter is released with bitmaps[0]
        // unchanged.
        latch.countDown();
    }
}
