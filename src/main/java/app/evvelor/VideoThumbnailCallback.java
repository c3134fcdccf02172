package app.evvelor;

import android.graphics.Bitmap;

import com.Sydelin.TorvetorGo.evvelor.EvveLorFrameExtractor;

/**
 * Hears the result of one frame extraction: the frame, or the failure (a null error when the
 * session ended without a frame). The other names the extractor's runners call lead to these two.
 */
public interface VideoThumbnailCallback extends EvveLorFrameExtractor.FrameExtractorCallback {

    void onSuccess(Bitmap frame);

    void onFailure(Throwable error);

    default void onFrameExtracted(Bitmap frame) {
        onSuccess(frame);
    }

    default void onResult(Bitmap frame) {
        onSuccess(frame);
    }

    default void onFailure() {
        onFailure(null);
    }

    default void onComplete() {
        onFailure(null);
    }
}
