/*
 * Receives the result of a camera thumbnail load. A usable bitmap is JPEG-encoded into the
 * camera's imageData and then passed to the adapter's activity UI thread in a DispatchRunnable
 * with code 11. A missing or recycled bitmap only removes the image view's entry from the
 * adapter's pendingTasks.
 */
package app.video.search;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.ui.dispatch.DispatchRunnable;

import com.Sydelin.TorvetorGo.Video.CamerasAdapter;
import com.Sydelin.TorvetorGo.tasks.evvelor.LoadEvveLorCameraThumbnailDelegate;
import com.Sydelin.TorvetorGo.tasks.evvelor.LoadEvveLorCameraThumbnailTask;
import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiCamera;

import java.io.ByteArrayOutputStream;

public final class CameraThumbnailDelegate implements LoadEvveLorCameraThumbnailDelegate {

    public final CamerasAdapter adapter;
    public final ImageView imageView;
    public final LoadEvveLorCameraThumbnailTask task;

    public CameraThumbnailDelegate(CamerasAdapter adapter, ImageView imageView, LoadEvveLorCameraThumbnailTask task) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.task = task;
    }

    @Override
    public final void onThumbnailLoaded(EvveLorApiCamera camera, Bitmap bitmap) {
        CamerasAdapter adapter = this.adapter;
        // A recycled bitmap cannot be compressed, so it is handled like a failed load.
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // The quality is 80 out of 100. The bytes are stored on the camera before the UI
            // dispatch is posted.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            camera.imageData = outStream.toByteArray();
            adapter.activity.runOnUiThread(new DispatchRunnable(this, bitmap, 11, false));
            return;
        }
        adapter.pendingTasks.remove(this.imageView);
    }
}
