/*
 * Plays a live RTSP stream into a TextureView surface; subclasses supply the RTSP client and the
 * playback callbacks. onViewCreated reads the URL and credentials from the arguments and builds
 * the RTP demuxer. If the texture is already available, it starts a DecoderManager on its surface
 * and then starts streaming, and it schedules a repeating VideoTask on the timer executor.
 * startStreaming runs only once both the demuxer and the decoder exist, so the decoder must be
 * started first. streamRunning acts as both the session flag and the lock for starting and
 * stopping. The view and detach callbacks stop the stream, release the decoder and shut down the
 * executors.
 */
package com.Sydelin.TorvetorGo.evvelor;

import app.player.FrameCallbackAdapter;
import app.player.SurfaceListener;
import app.player.VideoTask;
import app.player.ViewSizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.DecoderManager;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtpDemuxer;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtspClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseVideoStreamingFragment extends Fragment {

    /**
     * Copied into an unmodifiable list and handed to each RtspClient that RecordedFragment builds.
     */
    public static final String[] MIME_TYPES = {
            "video/JPEG",
            "video/H264",
            "video/H265",
            "video/MP4V"
    };

    public DecoderManager decoderManager = null;
    public RtspClient rtspClient = null;
    public RtpDemuxer rtpDemuxer = null;

    public Handler mainHandler;
    public String rtspUrl = "", rtspUser = "", rtspPass = "";

    // Executors
    public ScheduledExecutorService workerExecutor = Executors.newScheduledThreadPool(2);
    /**
     * Both executors are created with the instance; onDestroyView shuts them down, and
     * onViewCreated replaces any executor that is already shut down.
     */
    public ScheduledExecutorService timerExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Reset to the current time each time startStreaming opens a session.
     */
    public volatile long lastActivityTime = System.currentTimeMillis();

    // ===== FLAGS =====
    public final AtomicBoolean streamRunning = new AtomicBoolean(false);
    public final AtomicBoolean surfaceReady = new AtomicBoolean(false);
    public final AtomicBoolean reconnecting = new AtomicBoolean(false);
    public final AtomicBoolean closing = new AtomicBoolean(false);

    // ===== UI =====
    public TextureView textureView;
    public TextView messageView;
    public ImageView imageView;
    public FrameLayout containerLayout;

    @Override
    public void onAttach(@NonNull Context c) {
        super.onAttach(c);
        // Built in onAttach so it exists before any view callback runs; RecordedFragment passes it
        // to its controls manager in onCreateView.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle s) {
        super.onViewCreated(v, s);

        // A view recreated on the same instance needs executors again after onDestroyView.
        if (workerExecutor.isShutdown()) workerExecutor = Executors.newScheduledThreadPool(2);
        if (timerExecutor.isShutdown()) timerExecutor = Executors.newSingleThreadScheduledExecutor();

        textureView = v.findViewById(R.id.textureView);
        messageView = v.findViewById(R.id.messageTextView);
        imageView = v.findViewById(R.id.imgView);
        containerLayout = v.findViewById(R.id.containerLayout);

        // The flag defaults to false when the arguments are missing or lack the key. Embedded
        // views hide the loader, and other views tint the progress bar with the theme color and
        // fill it to 100.
        boolean isEmbedded = getArguments() != null && getArguments().getBoolean("isEmbedded", false);
        FrameLayout layoutLoader = v.findViewById(R.id.layoutLoader);
        if (layoutLoader != null) {
            if (isEmbedded) {
                layoutLoader.setVisibility(View.GONE);
            } else {
                ProgressBar pb = v.findViewById(R.id.progressBar);
                if (pb != null) {
                    Drawable progressDrawable = pb.getProgressDrawable();
                    if (progressDrawable != null) {
                        // Color.parseColor throws IllegalArgumentException for a string it can't
                        // parse, which would end onViewCreated at this point.
                        progressDrawable.setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
                        pb.setProgress(100);
                    }
                }
            }
        }

        // Missing keys read as "", and with no arguments at all the fields keep their initial "".
        if (getArguments() != null) {
            rtspUrl = getArguments().getString("rtsp_url", "");
            rtspUser = getArguments().getString("rtsp_user", "");
            rtspPass = getArguments().getString("rtsp_pass", "");
        }

        // Initialize RTP demuxer
        rtpDemuxer = new RtpDemuxer(new FrameCallbackAdapter(this));

        // The decoder is started before streaming because startStreaming returns without doing
        // anything while decoderManager is null.
        if (textureView != null) {
            textureView.setSurfaceTextureListener(new SurfaceListener(this));
            if (textureView.isAvailable()) {
                startDecoder(new Surface(textureView.getSurfaceTexture()));
                startStreaming();
            }
        }

        // The first run comes after 1000 ms, and each later run starts 1000 ms after the previous
        // one finishes, all on the single timer thread.
        timerExecutor.scheduleWithFixedDelay(new VideoTask(this, 1), 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Releases any previous decoder first, so at most one DecoderManager is held. requireContext
     * throws IllegalStateException when the fragment is not attached, so this must be called while
     * attached.
     */
    public final void startDecoder(Surface surface) {
        releaseDecoder();
        requireContext().getApplicationContext();
        decoderManager = new DecoderManager(surface);
        decoderManager.startWhenReady();
    }

    /**
     * Exceptions from release are dropped and the field is always cleared, so a second call does
     * nothing.
     */
    public final void releaseDecoder() {
        try {
            if (decoderManager != null) decoderManager.release();
        } catch (Exception e) { e.getMessage(); }
        decoderManager = null;
    }

    /**
     * Ignores non-positive sizes and calls made while detached or without views. The resize is
     * posted to the container, so it runs later on the UI thread.
     */
    public final void applyVideoSize(int width, int height) {
        if (width <= 0 || height <= 0 || !isAdded() || getContext() == null) return;
        if (containerLayout == null || textureView == null) return;

        containerLayout.post(new ViewSizer(this, width, height));
    }

    public final void showError(String message) {
        if (messageView != null) {
            messageView.setText("ERROR: " + message);
        }
    }

    public final void showStatus(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Holding the streamRunning lock keeps start and stop from interleaving. The flag is set
     * before the VideoTask thread starts, so a second call returns at once.
     */
    public final void startStreaming() {
        synchronized (streamRunning) {
            if (streamRunning.get()) return;
            if (rtpDemuxer == null || decoderManager == null) return;
            lastActivityTime = System.currentTimeMillis();
            rtspClient = createRtspClient();
            streamRunning.set(true);
            new Thread(new VideoTask(this, 0)).start();
        }
    }

    /**
     * Returns early only when no session is flagged and no client is left. The teardown happens
     * while the lock is held, and the finally block always clears both the client and the flag.
     */
    public final void stopStreaming() {
        synchronized (streamRunning) {
            if (!streamRunning.get() && rtspClient == null) return;
            try {
                if (rtspClient != null) {
                    rtspClient.teardown();
                    rtspClient = null;
                }
                // Polls every 50 ms, at most 60 times (3000 ms), for the flag to clear while the
                // lock is held. A concurrent startStreaming waits that long.
                int waited = 0;
                while (streamRunning.get() && waited < 3000) {
                    Thread.sleep(50);
                    waited += 50;
                }
                if (streamRunning.get()) {
                }
            } catch (Exception e) {
                e.getMessage();
            } finally {
                rtspClient = null;
                streamRunning.set(false);
            }
        }
    }

    /**
     * The worker executor reference is captured before the base call. The stream and decoder are
     * released before the executors stop, and the worker is given up to 2 s to finish. Exceptions,
     * including interruption, are dropped.
     */
    @Override
    public void onDestroyView() {
        ExecutorService e = workerExecutor;
        super.onDestroyView();
        stopStreaming();
        releaseDecoder();
        try {
            e.shutdownNow();
            e.awaitTermination(2, TimeUnit.SECONDS);
            timerExecutor.shutdownNow();
        } catch (Exception ex) {
        }
    }

    /**
     * Repeats the release steps in case onDestroyView did not run. Each step is guarded or
     * idempotent, so running it again after onDestroyView does nothing.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        stopStreaming();
        releaseDecoder();
        if (workerExecutor != null && !workerExecutor.isShutdown()) {
            try {
                workerExecutor.shutdownNow();
            } catch (Exception ex) {
                return;
            }
        }
        if (timerExecutor != null && !timerExecutor.isShutdown()) {
            try {
                timerExecutor.shutdownNow();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Called by startStreaming while it holds the streamRunning lock; the client it returns
     * becomes rtspClient.
     */
    public abstract RtspClient createRtspClient();

    public abstract void retryStream();

    public abstract boolean isRetrying();

    public abstract boolean isSeekable();

    public abstract void onFrameReceived();

    public abstract void onStreamEnded();

    public volatile Bitmap lastFrame = null;


}
