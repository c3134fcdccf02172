/*
 * Fetches one still frame from a DVR camera's RTSP stream, with results looked up by host and
 * camera index. requestFrame builds the URL and cache key, answers from frameCache on a hit, and
 * otherwise starts a FrameExtractTask thread. extractFrame gives a result slot, a saved flag and a
 * one-count latch to the demuxer and client callbacks. It runs the client on its own thread, waits
 * on the latch for at most six seconds, then tears the client down.
 */
package com.Sydelin.TorvetorGo.evvelor;

import app.player.FrameDoneCallback;
import app.player.FrameExtractTask;
import app.player.RtpFrameCallback;
import app.player.RtspClientTask;
import app.evvelor.VideoThumbnailCallback;

import android.graphics.Bitmap;

import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtpDemuxer;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtspClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class EvveLorFrameExtractor {

    /**
     * Upper bound for the latch wait in extractFrame; on expiry the method still returns whatever
     * result holds, often null.
     */
    private static final long FRAME_TIMEOUT_SEC = 6;

    public static final String[] CODEC_TYPES = {
            "video/JPEG", "video/H264", "video/H265", "video/MP4V"
    };

    public interface FrameExtractorCallback {
    }

    /**
     * Static and shared by every caller; requestFrame reads it before doing any network work.
     */
    public static final HashMap<String, Bitmap> frameCache = new HashMap<>();

    public static void requestFrame(int cameraIndex, String dvrIp, String port, String user, String pass, VideoThumbnailCallback callback) {
        // Camera indexes are 0-based and the URL path is 1-based, so index 0 gives media/1.
        String rtspUrl = String.format("rtsp://%s:%s/media/%d/video/1", dvrIp, port, cameraIndex + 1);
        // Host plus index, e.g. host "dvr" and index 2 give "dvr_2"; the port is not part of the
        // key.
        String cacheKey = dvrIp + "_" + cameraIndex;

        // A hit calls back synchronously on the caller's thread; a miss returns at once and hands
        // the callback to the new task.
        if (frameCache.containsKey(cacheKey)) {
            callback.onResult(frameCache.get(cacheKey));
            return;
        }

        new Thread(new FrameExtractTask(rtspUrl, user, pass, cacheKey, callback)).start();
    }

    public static Bitmap extractFrame(String rtspUrl, String user, String pass) {
        // One-element holders let the callback objects write values that this method reads after
        // the wait.
        final Bitmap[] result = {null};
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] frameSaved = {false};

        RtspClient client = null;
        try {
            RtpDemuxer demuxer = new RtpDemuxer(new RtpFrameCallback(result, frameSaved, latch));

            // Sin DecoderManager
            client = new RtspClient(
                    rtspUrl, user, pass, demuxer, null,
                    Arrays.asList(CODEC_TYPES),
                    new FrameDoneCallback(frameSaved, latch),
                    null
            );
            new Thread(new RtspClientTask(client, frameSaved, latch, 0)).start();

            // The await result is ignored, so a timeout and a released latch both go on to
            // teardown and return result[0].
            latch.await(FRAME_TIMEOUT_SEC, TimeUnit.SECONDS);

        } catch (Exception ignored) {
            // Error silenciado
        } finally {
            // Teardown runs after success, timeout or exception; its own failures are swallowed so
            // the method still returns.
            if (client != null) {
                try {
                    client.teardown();
                } catch (Exception ignored) {
                }
            }
        }

        return result[0];
    }
}
