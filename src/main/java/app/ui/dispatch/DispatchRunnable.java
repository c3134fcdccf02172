/*
 * Touches views, so it must run on the main thread. It reads the adapter and the image view from
 * the delegate.
 */
package app.ui.dispatch;

import android.graphics.Bitmap;

import app.video.search.CameraThumbnailDelegate;

/** Shows a loaded video-edge thumbnail in its row, on the main thread, and ends its task. */
public final class DispatchRunnable implements Runnable {

    public final CameraThumbnailDelegate delegate;
    public final Bitmap bitmap;
    public final int kind;
    public final boolean flag;

    public DispatchRunnable(CameraThumbnailDelegate delegate, Bitmap bitmap, int kind, boolean flag) {
        this.delegate = delegate;
        this.bitmap = bitmap;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Removes the row's entry from the adapter's pendingTasks, keyed by the image view, before
        // the image is set.
        delegate.adapter.pendingTasks.remove(delegate.imageView);
        delegate.imageView.setImageBitmap(bitmap);
        // Fades the view to full opacity over 1100 ms, starting from whatever alpha it has now.
        delegate.imageView.animate().alpha(1.0f).setDuration(1100);
    }
}
