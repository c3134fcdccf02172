/*
 * AsyncTask that downloads one camera thumbnail with the adapter's OkHttp client. doInBackground
 * fetches params[0] and decodes the body into a Bitmap. onPostExecute removes the view's
 * pendingTasks entry, then either shows the bitmap with a fade to full alpha or, after a failed
 * load, posts a UiActionRunnable with code 19 after a delay. The url constructor argument is not
 * stored; the address comes only from execute's parameter.
 */
package app.video.search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.ui.callbacks.UiActionRunnable;

import com.Sydelin.TorvetorGo.Video.CamerasAdapter;
import com.Sydelin.TorvetorGo.objects.DVRCamera;
import com.Sydelin.TorvetorGo.objects.KTCamera;

import okhttp3.Request;
import okhttp3.Response;

public final class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {

    public final CamerasAdapter adapter;
    public final DVRCamera dvrCamera;
    public final ImageView imageView;
    public final KTCamera ktCamera;
    public final int retryCount;

    public ThumbnailLoadTask(CamerasAdapter adapter, int retryCount, String url, ImageView imageView, DVRCamera dvrCamera, KTCamera ktCamera) {
        this.adapter = adapter;
        this.retryCount = retryCount;
        this.imageView = imageView;
        this.dvrCamera = dvrCamera;
        this.ktCamera = ktCamera;
    }

    @Override
    public final Bitmap doInBackground(String... params) {
        // Cancellation is checked before the request and again after it, so a cancelled task never
        // decodes a body.
        if (isCancelled()) {
            return null;
        }
        try {
            Response response = this.adapter.httpClient.newCall(new Request.Builder().url(params[0]).build()).execute();
            // An unsuccessful status or an empty body falls through to return null, which
            // onPostExecute treats as a failed load.
            if (response.isSuccessful() && response.body() != null && !isCancelled()) {
                return BitmapFactory.decodeStream(response.body().byteStream());
            }
        } catch (Exception e) {
            if (this.retryCount >= 2) {
                e.getMessage();
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Bitmap bitmap) {
        // A cancelled task leaves its pendingTasks entry and the image view untouched.
        if (!isCancelled()) {
            this.adapter.pendingTasks.remove(this.imageView);
            if (bitmap != null) {
                // success; display the image
                this.imageView.setImageBitmap(bitmap);
                this.imageView.animate().alpha(1.0f).setDuration(1100);
            } else if (this.retryCount < 2) {
                // retry with a delay that grows with each attempt
                this.imageView.postDelayed(new UiActionRunnable(this, 19), (long) ((this.retryCount + 1) * 2000));
            }
        }
    }
}
