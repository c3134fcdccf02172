/*
 * Live RTSP child fragment that supplies the base class with an RtspClient and a retry policy.
 * Each failure increments consecutiveFailures, marks the fragment stopped, restarts the decoder on
 * the current surface and schedules a reconnect after a growing delay. A frame that arrives more
 * than 30 seconds after the last retry resets the counter.
 */
package com.Sydelin.TorvetorGo.evvelor;

import app.player.StreamingStatusCallback;
import app.player.StreamingTask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtspClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StreamingFragment extends BaseVideoStreamingFragment {

    /**
     * retryStream sets it and isRetrying reports it.
     */
    public volatile boolean isStopped = false;
    /**
     * Set at each retry, not on frames; onFrameReceived measures from it.
     */
    public long lastFrameTime = 0;
    public int consecutiveFailures = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_streaming_video, container, false);
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final RtspClient createRtspClient() {
        // Copies the first four MIME_TYPES entries, failing fast on a null, into an unmodifiable
        // list.
        List<String> mimeTypes = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            String mimeType = MIME_TYPES[i];
            Objects.requireNonNull(mimeType);
            mimeTypes.add(mimeType);
        }
        return new RtspClient(
                rtspUrl,
                rtspUser,
                rtspPass,
                rtpDemuxer,
                decoderManager,
                Collections.unmodifiableList(mimeTypes),
                new StreamingStatusCallback(this),
                null
        );
    }

    @Override
    public final void retryStream() {
        consecutiveFailures++;
        isStopped = true;
        lastFrameTime = System.currentTimeMillis();

        mainHandler.post(new StreamingTask(this, 0));

        // Detener todo
        stopStreaming();
        releaseDecoder();

        // Recrear decodificadores
        if (textureView != null && textureView.isAvailable()) {
            // A new surface wraps the TextureView's texture only if it is available; otherwise no
            // decoder is started here.
            Surface surface = new Surface(textureView.getSurfaceTexture());
            startDecoder(surface);
        }

        // Reintentar con espera creciente (máximo 3 s)
        long delay = Math.min(1000 + (consecutiveFailures * 200), 3000);
        mainHandler.postDelayed(new StreamingTask(this, 1), delay);
    }

    @Override
    public final boolean isRetrying() {
        return isStopped;
    }

    @Override
    public final void onFrameReceived() {
        long now = System.currentTimeMillis();
        // The counter resets only when a frame comes more than 30 s after the last retry, so a
        // stream that fails again soon keeps its longer delay.
        if (consecutiveFailures > 0 && now - lastFrameTime > 30000) {
            consecutiveFailures = 0;
        }
    }

    @Override
    public final void onStreamEnded() {
        mainHandler.post(new StreamingTask(this, 2));
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }
}
