/*
 * OkHttp callback that decodes a response body into the video panel's static placeholderBitmap and
 * releases whoever waits on the shared CountDownLatch.
 */
package app.tasks2;

import android.graphics.BitmapFactory;

import com.Sydelin.TorvetorGo.Video.ExacqVideoPanel_Android;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Counts the shared latch down when a call fails, or when an image response has been decoded.
 */
public final class ImageDownloadCallback implements Callback {
    public final CountDownLatch latch;
    public ImageDownloadCallback(CountDownLatch latch)
    {
        this.latch    = latch;
    }
    @Override
    public void onFailure(Call call, IOException e)
    {
        // Cancelling before counting down means a waiter woken by the latch sees the call already
        // cancelled.
        call.cancel();
        this.latch.countDown();
    }
    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        // With no body this returns without counting down, so this callback never releases the
        // latch for such a response.
        if (body == null)
           return;
        final InputStream inputStream = body.byteStream();
        if (inputStream != null)
        {
            final InputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // decodeStream yields null for undecodable bytes; the latch is still counted down, so
            // waiters must check for null.
            ExacqVideoPanel_Android.placeholderBitmap = BitmapFactory.decodeStream(bufferedInputStream);
            this.latch.countDown();
        }
        body.close();
    }
}
