/*
 * Runs on a background thread to pull one bitmap from extractFrame using source, url and token,
 * stores it in the extractor's shared static frameCache under cacheKey, and then posts the outcome
 * to the main looper so listener code runs on the UI thread. A bitmap goes out through a
 * TaskRunner, a null result through ViewActionTask kind 0 (the listener's onComplete), and any
 * exception through a TaskRunner carrying the exception.
 */
package app.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.nfc.TaskRunner;
import app.evvelor.VideoThumbnailCallback;

import com.Sydelin.TorvetorGo.evvelor.EvveLorFrameExtractor;

/** Extracts a single frame in the background, caches it and reports back on the main thread. */
public final class FrameExtractTask implements Runnable {
    public final String source;
    public final String url;
    public final String token;
    public final String cacheKey;
    public final VideoThumbnailCallback listener;

    public FrameExtractTask(String source, String url, String token, String cacheKey,
                            VideoThumbnailCallback listener) {
        this.source = source;
        this.url = url;
        this.token = token;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            Bitmap bmp = EvveLorFrameExtractor.extractFrame(source, url, token);
            if (bmp != null) {
                // Evict one entry when the cache is full
                if (EvveLorFrameExtractor.frameCache.size() >= 10) {
                    // The key taken is the first one the map's iterator yields, so which entry
                    // leaves depends on the map's ordering; with 10 entries, one is removed before
                    // the put, so a new key leaves the count at 10.
                    String oldestKey = (String) EvveLorFrameExtractor.frameCache.keySet().iterator().next();
                    Bitmap oldBmp = (Bitmap) EvveLorFrameExtractor.frameCache.remove(oldestKey);
                    // The evicted bitmap is recycled here, so anything still holding it must not
                    // draw it afterwards; the isRecycled check skips one already released.
                    if (oldBmp != null && !oldBmp.isRecycled()) oldBmp.recycle();
                }
                EvveLorFrameExtractor.frameCache.put(cacheKey, bmp);
                EvveLorFrameExtractor.frameCache.size();
                new Handler(Looper.getMainLooper())
                        .post(new TaskRunner(9, listener, bmp));
            } else {
                new Handler(Looper.getMainLooper())
                        .post(new ViewActionTask(listener, 0));
            }
        } catch (Exception e) {
            new Handler(Looper.getMainLooper())
                    .post(new TaskRunner(10, listener, e));
        }
    }
}
