/*
 * Fetches one bitmap off the UI thread for a video panel and, back on the UI thread, hands it to
 * the panel and asks for the next frame, so each finished task starts the next one. The
 * constructor copies the panel's ready and allowByPass flags. doInBackground either enqueues an
 * OkHttp request and waits on a latch, or runs a Glide load sized to the panel. Either way, the
 * result is read from the static ExacqVideoPanel_Android.placeholderBitmap, which every panel
 * shares. onPostExecute and both onCancelled variants clear the panel's loadTask so another task
 * can start.
 */
package com.Sydelin.TorvetorGo.Video;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import app.video.search.AcceptAllHostnameVerifier;
import app.video.search.TrustAllCertificates;
import app.tasks2.ImageDownloadCallback;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class ImageDownloadTask extends AsyncTask<String, Void, Bitmap>
{
    /**
     * Held weakly so a pending task does not keep the panel alive. The callbacks return early when
     * it is cleared. In doInBackground a cleared reference throws on the cast or call, and the
     * outer catch logs it.
     */
    public final WeakReference panelRef;
    public String url;
    /**
     * Copied from panel.ready when the task is built. When true, onPostExecute sets ready back to
     * false after the frame arrives.
     */
    public final boolean resetLoadingFlag;
    public final boolean trustAllCerts;
    
    public ImageDownloadTask(ExacqVideoPanel_Android panel)
    {
        this.panelRef = new WeakReference<>(panel);
        this.resetLoadingFlag = panel.ready;
        this.trustAllCerts = panel.allowByPass;
    }
    
    @Override
    public final Bitmap doInBackground(String... Url)
    {
        final WeakReference panelRef = this.panelRef;
        try {
            if (Url.length == 0) {
                return null;
            }
            // Kept for the error log and, on success, stored as the panel's lastImageSource.
            this.url = Url[0];
            // Turns off both disk and memory caching, so repeated loads of the same URL fetch a
            // fresh frame rather than reuse the first one.
            final RequestOptions skipMemoryCache = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            if (this.trustAllCerts) {
                // Count of one. The background thread blocks in await until ImageDownloadCallback
                // counts it down, and no timeout is given here.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                try {
                    final TrustManager x509TrustManager = new TrustAllCertificates(0);
                    final SSLContext instance = SSLContext.getInstance("SSL");
                    instance.init(null, new TrustManager[] { x509TrustManager }, new SecureRandom());
                    final SSLSocketFactory socketFactory = instance.getSocketFactory();
                    final OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.sslSocketFactory(socketFactory, (TrustAllCertificates) x509TrustManager);
                    builder.hostnameVerifier(new AcceptAllHostnameVerifier(0));
                    final OkHttpClient build = builder.build();
                    build.newCall(new Request.Builder().url(this.url).build()).enqueue(new ImageDownloadCallback(countDownLatch));
                    // Shutting down the dispatcher's executor lets the already enqueued call
                    // finish while the client, built for this one request, takes no more work.
                    build.dispatcher().executorService().shutdown();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    // A setup failure returns null at once, so the shared placeholder is not
                    // returned on this path.
                    return null;
                }
                countDownLatch.await();
            }
            else {
                final RequestBuilder<Bitmap> loadTask = Glide.with((View)panelRef.get()).asBitmap().apply(skipMemoryCache).load(this.url);
                final int width = ((ExacqVideoPanel_Android)panelRef.get()).getWidth();
                final int height = ((ExacqVideoPanel_Android)panelRef.get()).getHeight();
                // submit(width, height).get() blocks this background thread until Glide has
                // decoded the bitmap at the panel's current size, then writes it to the field
                // shared by all panels.
                ExacqVideoPanel_Android.placeholderBitmap = loadTask.submit(width, height).get();
            }
        }
        catch (Exception ex2) {
            Log.d(ImageDownloadTask.class.getName(), "Error when downloading image from [" + this.url + "]. Error: [" + ex2.getMessage() + "]");
        }
        // Returns whatever the shared field holds, including after a caught exception. A failed
        // download therefore yields the previous frame if one was stored, and null only if none
        // ever was.
        return ExacqVideoPanel_Android.placeholderBitmap;
    }
    
    @Override
    public final void onCancelled(final Bitmap bitmap) {
        // AsyncTask's onCancelled(result) calls the no-argument onCancelled, so both overrides run
        // for one cancellation. Clearing loadTask twice has the same effect.
        super.onCancelled(bitmap);
        final ExacqVideoPanel_Android exacqVideoPanel_Android = (ExacqVideoPanel_Android)this.panelRef.get();
        if (exacqVideoPanel_Android == null) {
            return;
        }
        exacqVideoPanel_Android.loadTask = null;
    }
    
    @Override
    public final void onPostExecute(final Bitmap offscreenBitmap) {
        final ExacqVideoPanel_Android exacqVideoPanel_Android = (ExacqVideoPanel_Android)this.panelRef.get();
        if (exacqVideoPanel_Android == null) {
            return;
        }
        if (this.resetLoadingFlag) {
            exacqVideoPanel_Android.ready = false;
        }
        if (exacqVideoPanel_Android.eventListener != null) {
            exacqVideoPanel_Android.eventListener.onFrameReceived();
        }
        // Cleared before the cancellation check, so a cancelled task still frees the panel for a
        // new request.
        exacqVideoPanel_Android.loadTask = null;
        if (this.isCancelled()) {
            return;
        }
        // requestId counts consecutive empty results. Success resets it to 0, and each null
        // increments it. The sixth null in a row makes it 6 > 5 and fires onError, and every
        // further null fires it again until a success.
        if (offscreenBitmap != null) {
            exacqVideoPanel_Android.requestId = 0;
            exacqVideoPanel_Android.lastImageSource = this.url;
            exacqVideoPanel_Android.setImageBitmap(offscreenBitmap);
        }
        else if (++exacqVideoPanel_Android.requestId > 5 && exacqVideoPanel_Android.eventListener != null) {
            exacqVideoPanel_Android.eventListener.onError();
        }
        // Always requests the next image, so the loop continues through both successes and
        // failures.
        exacqVideoPanel_Android.requestNewImage();
    }
    
    @Override
    public final void onCancelled() {
        super.onCancelled();
        final ExacqVideoPanel_Android exacqVideoPanel_Android = (ExacqVideoPanel_Android)this.panelRef.get();
        if (exacqVideoPanel_Android == null) {
            return;
        }
        exacqVideoPanel_Android.loadTask = null;
    }
}
