/*
 * Captures the adapter, the camera pair, the row holder and the try count when the row is bound.
 * On run it forwards them to CamerasAdapter.loadThumbnail, which receives the holder's statusIcon
 * view rather than the holder itself.
 */
package common;

import app.video.search.CameraRowViewHolder;

import com.Sydelin.TorvetorGo.Video.CamerasAdapter;
import com.Sydelin.TorvetorGo.objects.DVRCamera;
import com.Sydelin.TorvetorGo.objects.KTCamera;

/** Loads a camera row's thumbnail a moment after the row is bound, while the list is shown and the row still shows that camera (attempt counts the tries). */
public final class DelayedThumbnailRunnable implements Runnable {

    public final CamerasAdapter adapter;
    public final DVRCamera dvrCamera;
    public final KTCamera camera;
    public final CameraRowViewHolder holder;
    /**
     * Passed through unchanged: this class neither increments nor limits it.
     */
    public final int attempt;

    public DelayedThumbnailRunnable(CamerasAdapter adapter, DVRCamera dvrCamera, KTCamera camera,
                                    CameraRowViewHolder holder, int attempt) {
        this.adapter = adapter;
        this.dvrCamera = dvrCamera;
        this.camera = camera;
        this.holder = holder;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        // The list may have been left meanwhile: its thumbnail executor is then shut down.
        if (adapter.thumbnailExecutor.isShutdown()) {
            return;
        }
        CamerasAdapter.loadThumbnail(adapter, dvrCamera, camera, holder.statusIcon, attempt);
    }
}
