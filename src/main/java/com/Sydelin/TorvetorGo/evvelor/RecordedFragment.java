/*
 * Plays back a recorded time range over RTSP, with a seek bar and a time label. Playback position
 * in milliseconds comes from wall-clock time since the first frame of a session, not from stream
 * timestamps. Pause, seek, scrub and retry each stop the stream, release the decoder and reset the
 * position state. Each then rebuilds clockRange from originalClockRange, starting at the new
 * position, and posts a RecordedPlaybackTask with a code. Each new client built by
 * createRtspClient uses that clockRange. onFrameReceived starts the clock, and
 * updatePlaybackPosition advances it, freezes it after frame gaps and flags the end. Volatile
 * flags share state between frame callbacks and main-thread tasks.
 */
package com.Sydelin.TorvetorGo.evvelor;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

import app.player.ClickHandler;
import app.player.RecordedBackKeyListener;
import app.player.RecordedPlaybackTask;
import app.player.RecordedProgressTask;
import app.player.RecordedSeekBarListener;
import app.player.RecordedSeekTask;
import app.player.RtspStatusForwarder;
import app.tasks.ActionRunnable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.Video.VideoPlaybackFragment;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.evvelor.controls.ControlsVisibilityManager;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtspClient;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.VideoStreamingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordedFragment extends BaseVideoStreamingFragment implements VideoPlaybackFragment {

    public TextView timeLabel;
    public View controlsView;
    public ControlsVisibilityManager controlsManager;
    public SeekBar seekBar;
    public Button skipBackButton;
    public Button playButton;
    public Button pauseButton;
    public Button rewindButton;

    /**
     * Every rebuild splits originalClockRange on "-" and acts only when there are exactly two
     * parts. A range whose timestamps contain "-" is therefore left unchanged.
     */
    public String clockRange = "";
    public String originalClockRange = "";

    public boolean isPlaying = true;
    /**
     * 120 * 60 * 1000 = 7,200,000 ms, the two-hour default, used until onViewCreated derives the
     * duration from the clock range.
     */
    public long durationMs = 120 * 60 * 1000;
    public long positionMs = 0;
    // Device timestamp tracking - start from 0 and advance with frames
    public long basePositionMs = 0; // Session start position (current drag point)
    public long playStartTime = 0; // When current session started
    public long lastTouchTime = 0; // For pause detection
    // Base tracking for device timestamp
    public boolean needsBaseSync = false; // True if we need to resync base position
    public long seekTargetMs = 0; // Where user wants us to be (for initial sync)
    // PLAYBACK STATES
    public volatile boolean endReached = false;
    public volatile boolean paused = false;
    public volatile boolean seeking = false;
    public volatile boolean seekPending = false;
    public volatile boolean scrubbing = false;
    public volatile boolean retrying = false;
    /**
     * retryCount is cleared once frames keep arriving more than 30 s after this time.
     */
    public long lastRetryTime = 0;
    /**
     * Each retryStream raises the count, and each extra retry lengthens the restart delay by 200
     * ms. pausePlayback and seekTo reset it to 0.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public int retryCount = 0;
    /**
     * Set by the first frame of a session so the sync task is posted only once; seekTo, scrubTo
     * and onViewCreated clear it.
     */
    public volatile boolean syncPending = false;
    public volatile boolean clockRunning = false;
    // PENDING SEEK
    public long pendingSeekMs = -1;
    /**
     * Paired with pendingSeekMs, where -1 with false means no pause position is stored.
     */
    public boolean hasPendingSeek = false;

    public RecordedFragment() { // required empty constructor
    }

    /**
     * The first three keys are read by the base onViewCreated, and clock_range and source_fragment
     * by this class's onViewCreated.
     */
    public static RecordedFragment newInstance(@NonNull final String url, @NonNull final String user, @NonNull final String pass,
                                               @NonNull final String clockRange, @NonNull final String sourceFragment, @Nullable final VEDVRCamera camera) {
        final RecordedFragment fragment = new RecordedFragment();
        final Bundle args = new Bundle();

        args.putString("rtsp_url", url);
        args.putString("rtsp_user", user);
        args.putString("rtsp_pass", pass);
        args.putString("clock_range", clockRange);
        args.putString("source_fragment", sourceFragment);
        if (camera != null)
            VEDVRCamera.toBundle(camera, args);
        fragment.setArguments(args);
        return fragment;
    }

    // ================================================================================================================
    // PLAYBACK

    public final void pausePlayback() {
        // While the clock runs, the position is computed live: with a base of 60,000 ms and a
        // start 2,500 ms ago it is 62,500 ms, and timestampSec is 62. Otherwise the stored
        // position is used.
        long currentPos = clockRunning && playStartTime > 0
                ? basePositionMs + (System.currentTimeMillis() - playStartTime)
                : positionMs;

        // Store as pending seek to resume from this point
        pendingSeekMs = currentPos;
        hasPendingSeek = true;

        // Reset ALL continuous playback state
        clockRunning = false;
        basePositionMs = currentPos;
        positionMs = currentPos;
        playStartTime = 0;
        seekPending = false;
        scrubbing = false;
        needsBaseSync = true;
        seekTargetMs = currentPos;

        final long timestampSec = positionMs / 1000;

        isPlaying = false;
        paused = true;
        endReached = false;
        updateKeepScreenOn();

        // stopStreaming can keep the caller waiting for up to 3 s, and onPause calls this method.
        stopStreaming();
        releaseDecoder();

        retryCount = 0;

        mainHandler.post(new RecordedPlaybackTask(this, timestampSec));
    }

    /**
     * A stored pause position replaces the requested target, so after a pause any seek resumes
     * where playback stopped.
     */
    @SuppressWarnings("SameParameterValue")
    public final void seekTo(long targetMs) {
        // Resume from the position stored when playback was paused
        if (hasPendingSeek && pendingSeekMs >= 0) {
            targetMs = pendingSeekMs;
        }

        seekPending = true;
        isPlaying = true;
        paused = false;
        endReached = false;
        retryCount = 0;
        syncPending = false;
        hasPendingSeek = false;
        pendingSeekMs = -1;
        clockRunning = false;

        updateKeepScreenOn();
        positionMs = targetMs;
        basePositionMs = targetMs;
        playStartTime = 0;
        System.currentTimeMillis();

        // The first frame of the new session snaps the position to seekTargetMs instead of
        // continuing from the old base.
        needsBaseSync = true;
        seekTargetMs = targetMs;

        if (originalClockRange != null && !originalClockRange.isEmpty()) {
            try {
                String[] parts = originalClockRange.split("-");
                if (parts.length == 2) {
                    // Whole seconds only: 95,500 ms becomes 95, so the sub-second part is dropped
                    // from the requested range.
                    int targetSec = (int) (targetMs / 1000);
                    String newStartTimestamp = VideoStreamingUtils.toTimestamp(targetSec, parts[0]);
                    clockRange = newStartTimestamp + "-" + parts[1];
                }
            } catch (Exception e) {
                e.getMessage();
                // If the rebuild fails, the restart requests the full original range.
                clockRange = originalClockRange;
            }
        }

        // Update UI immediately
        mainHandler.post(new RecordedSeekTask(this, targetMs, 0));

        // The range was rebuilt above, before any new client is made, because createRtspClient
        // reads clockRange.
        stopStreaming();
        releaseDecoder();

        // Shorter delay for smoother response during drag
        mainHandler.postDelayed(new RecordedPlaybackTask(this, 1), 200);
    }

    /**
     * Unlike seekTo, this discards any stored pause position and keeps play or pause unchanged
     * unless playback had ended. Setting seeking stops updatePlaybackPosition from moving the
     * position; this method doesn't clear it.
     */
    public final void scrubTo(long targetMs) {

        positionMs = targetMs;
        pendingSeekMs = -1;
        hasPendingSeek = false;

        // Captured before endReached is cleared, since it decides below whether playback resumes.
        boolean wasEnded = endReached;
        endReached = false;
        syncPending = false;
        seeking = true;
        clockRunning = false;

        // Don't change isPlaying during scrub - preserve play/pause state
        // Only set playing if we were at end (paused doesn't matter during scrub)

        if (originalClockRange != null && !originalClockRange.isEmpty()) {
            try {
                String[] parts = originalClockRange.split("-");
                if (parts.length == 2) {
                    int targetSec = (int) (targetMs / 1000);
                    String newStartTimestamp = VideoStreamingUtils.toTimestamp(targetSec, parts[0]);
                    clockRange = newStartTimestamp + "-" + parts[1];
                }
            } catch (Exception e) {
                e.getMessage();
                clockRange = originalClockRange;
            }
        }

        System.currentTimeMillis();

        basePositionMs = targetMs;
        positionMs = targetMs;
        playStartTime = 0;
        needsBaseSync = true;
        seekTargetMs = targetMs;

        // If we were at end, switch to playing
        if (wasEnded) {
            isPlaying = true;
            paused = false;
            updateKeepScreenOn();
        }

        mainHandler.post(new RecordedProgressTask(this, targetMs, wasEnded));

        stopStreaming();
        releaseDecoder();

        mainHandler.postDelayed(new RecordedPlaybackTask(this, 8), 200);
    }

    /**
     * Shows the range start plus positionMs, formatted. When the range doesn't split into exactly
     * two parts, the label is left unchanged. If formatting throws, it falls back to position and
     * duration through formatDuration, and then to fixed text.
     */
    public final void updateTimeLabel() {
        if (originalClockRange == null || originalClockRange.isEmpty()) {
            if (timeLabel != null)
                timeLabel.setText("");
            return;
        }

        try {
            String[] parts = originalClockRange.split("-");
            if (parts.length == 2) {
                int currentSec = (int) (positionMs / 1000);
                String currentTimestamp = VideoStreamingUtils.toTimestamp(currentSec, parts[0]);
                String displayTime = VideoStreamingUtils.formatDisplayTime(currentTimestamp);

                if (timeLabel != null) {
                    timeLabel.setText(displayTime);
                }
            }
        } catch (Exception e) {
            e.getMessage();
            if (timeLabel != null) {
                try {
                    int currentSec = (int) (positionMs / 1000);
                    int totalSec = (int) (durationMs / 1000);
                    String fallback = VideoStreamingUtils.formatDuration(currentSec) +
                            " / " +
                            VideoStreamingUtils.formatDuration(totalSec);
                    timeLabel.setText(fallback);
                } catch (Exception fallbackErr) {
                    fallbackErr.getMessage();
                    timeLabel.setText("Time unavailable");
                }
            }
        }
    }

    public final void refreshControls() {
        mainHandler.post(new RecordedPlaybackTask(this, 3));
    }

    /**
     * Returns at once while stopped, paused, seeking, retrying or ended, so the position holds
     * still in all those states.
     */
    public final void updatePlaybackPosition() {
        if (!isPlaying || paused || seeking || retrying) return;
        if (endReached) return;

        final long now = System.currentTimeMillis();

        // If clock is supposed to be running but no frames for 800ms, pause it
        if (clockRunning && lastTouchTime > 0 && now - lastTouchTime > 800) {
            // After an 800 ms gap between frames the clock freezes. The base moves to the current
            // position, so the next frame resumes from there instead of jumping ahead.
            clockRunning = false;
            basePositionMs = positionMs;
            playStartTime = 0;
        }

        // Only advance if clock is running
        if (clockRunning && playStartTime > 0) {
            long elapsedSinceDataStart = now - playStartTime;
            long targetPos = basePositionMs + elapsedSinceDataStart;

            // ================================================================================
            // SMOOTH SPEED: After resync, don't jump ahead
            if (!needsBaseSync) {
                // Compare seconds, not milliseconds
                long targetSec = targetPos / 1000;
                // Example: with a base of 10,950 ms and 80 ms elapsed, the target is 11,030 ms
                // (second 11 against base second 10). Because less than 120 ms has passed, it is
                // held at 10,999 ms.
                long currentSec = basePositionMs / 1000;

                // If target jumps to next second within first 120ms, hold at base second
                if (targetSec > currentSec && elapsedSinceDataStart < 120) {
                    // Show the millisecond part but keep the second-level value same
                    targetPos = Math.min(targetPos, currentSec * 1000 + 999);
                }
            }
            // ================================================================================

            if (targetPos != positionMs) {
                positionMs = targetPos;

                if (!seeking && !scrubbing && !seekPending) {
                    // Only whole seconds are posted, so label updates happen at most once per
                    // distinct second value.
                    final int totalSec = (int) (positionMs / 1000);
                    if (totalSec >= 0) {
                        mainHandler.post(new ActionRunnable(this, totalSec, 2));
                    }
                }
            }
        }

        // Check END OF RECORDING
        if (!scrubbing && !endReached && isPlaying && !paused && positionMs >= durationMs) {
            // Setting endReached makes the guard at the top skip every later call, so the end task
            // is posted once.
            endReached = true;
            mainHandler.post(new RecordedPlaybackTask(this, 12));
        }
    }

    /**
     * Does nothing unless the fragment is attached to a live activity and has a view. The screen
     * stays on only while playing, not paused and not ended.
     */
    public final void updateKeepScreenOn() {
        try {
            if (!isAdded() || getActivity() == null || getActivity().isFinishing() ||
                    getActivity().isDestroyed() || getView() == null) {
                return;
            }

            if (isPlaying && !paused && !endReached) {
                getActivity().getWindow().addFlags(FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().clearFlags(FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // ================================================================================================================
    // VIDEO-PLAYBACK
    // ================================================================================================================
    @Override
    public final void openSearchDetails() {
        // Hiding happens only when the manager has a handler, while showing always cancels any
        // pending auto-hide.
        if (controlsManager != null && controlsManager.view != null) {
            if (controlsManager.view.getVisibility() == View.VISIBLE) {
                if (controlsManager.handler != null) {
                    controlsManager.view.setVisibility(View.GONE);
                    controlsManager.cancelPendingHide();
                }
            } else {
                controlsManager.view.setVisibility(View.VISIBLE);
                controlsManager.cancelPendingHide();
            }
        }
    }

    // ================================================================================================================
    // LIFECYCLE HANDLERS
    // ================================================================================================================
    @Override
    public final void onAttach(@NonNull Context c) {
        super.onAttach(c);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cm_recorded, container, false);

        timeLabel = view.findViewById(R.id.timeLabel);
        controlsView = view.findViewById(R.id.playbackControls);
        seekBar = view.findViewById(R.id.seekBar);
        skipBackButton = view.findViewById(R.id.btnSkipBack);
        playButton = view.findViewById(R.id.btnPlay);
        pauseButton = view.findViewById(R.id.btnPause);
        rewindButton = view.findViewById(R.id.btnRewind);

        // mainHandler is already set because onAttach runs before onCreateView.
        controlsManager = new ControlsVisibilityManager(controlsView, mainHandler, "Recording");

        try {
            // 7,200,000 / 1000 = 7200 steps, one per second, which onViewCreated replaces once the
            // real range is known.
            seekBar.setMax((int) (durationMs / 1000)); // 2 hours = 7200 seconds
            seekBar.setProgress(0);
        } catch (Exception e) {
            e.getMessage();
            seekBar.setMax(7200);
            seekBar.setProgress(0);
        }

        skipBackButton.setOnClickListener(new ClickHandler(this, 0));
        playButton.setOnClickListener(new ClickHandler(this, 1));
        seekBar.setOnSeekBarChangeListener(new RecordedSeekBarListener(this));

            pauseButton.setOnClickListener(new ClickHandler(this, 2));
            rewindButton.setOnClickListener(new ClickHandler(this, 3));

        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View v, @Nullable Bundle s) {
        super.onViewCreated(v, s);

        if (getArguments() != null) {
            try {
                clockRange = getArguments().getString("clock_range", "");
                originalClockRange = clockRange;

                getArguments().getString("source_fragment", "");

                // Multiplying by 1000L keeps the product in long arithmetic, so 7200 s gives
                // 7,200,000 ms. Without arguments, the defaults from onCreateView stay.
                int totalSec = VideoStreamingUtils.durationSeconds(clockRange);
                durationMs = totalSec * 1000L;
                seekBar.setMax(totalSec);
            } catch (Exception e) {
                e.getMessage();
                durationMs = 120 * 60 * 1000;
                seekBar.setMax(7200);
            }
        }

        System.currentTimeMillis();
        // Each new view starts from position 0, playing, with no stored pause, seek or clock
        // state.
        isPlaying = true;
        paused = false;
        endReached = false;
        positionMs = 0;
        seeking = false;
        syncPending = false;
        pendingSeekMs = -1;
        hasPendingSeek = false;
        clockRunning = false;
        playStartTime = 0;
        basePositionMs = 0;
        lastTouchTime = 0;

        // Tasks posted with equal delays run in posting order on the main looper, so 16 runs
        // before 17, both about 100 ms after 15.
        mainHandler.post(new RecordedPlaybackTask(this, 15));
        mainHandler.postDelayed(new RecordedPlaybackTask(this, 16), 100);

        if (controlsManager.view != null) {
            controlsManager.view.setVisibility(View.VISIBLE);
            controlsManager.cancelPendingHide();
        }
        mainHandler.postDelayed(new RecordedPlaybackTask(this, 17), 100);

        // The view must hold focus in touch mode to receive key events for the key listener.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new RecordedBackKeyListener(this));
    }

    @Override
    public final RtspClient createRtspClient() {
        // Each client gets the current clockRange, its own copy of the MIME list, and the demuxer
        // and decoder present at this moment.
        return new RtspClient(rtspUrl, rtspUser, rtspPass, rtpDemuxer, decoderManager,
                Collections.unmodifiableList(new ArrayList<>(List.of(MIME_TYPES))),
                new RtspStatusForwarder(this), clockRange);
    }

    // Helper to retry stream
    @Override
    public final void retryStream() {
        // The delay is min(1000 + count × 200, 3000): the first retry waits 1200 ms and from the
        // tenth onward 3000 ms. The range is rebuilt from the current position so playback resumes
        // near where it stopped.
        retryCount++;
        retrying = true;
        lastRetryTime = System.currentTimeMillis();

        mainHandler.post(new RecordedPlaybackTask(this, 10));

        // Rebuild clock range from current position
        if (originalClockRange != null && !originalClockRange.isEmpty()) {
            try {
                String[] parts = originalClockRange.split("-");
                if (parts.length == 2) {
                    int currentSec = (int) (positionMs / 1000);
                    String newStartTimestamp = VideoStreamingUtils.toTimestamp(currentSec, parts[0]);
                    clockRange = newStartTimestamp + "-" + parts[1];
                }
            } catch (Exception e) {
                e.getMessage();
                clockRange = originalClockRange;
            }
        }

        stopStreaming();
        releaseDecoder();

        // A new decoder is made right away when the surface allows, so one exists before the
        // delayed task runs.
        if (textureView != null && textureView.isAvailable()) {
            //noinspection resource
            startDecoder(new Surface(textureView.getSurfaceTexture()));
        }

        int delay = Math.min(1000 + (retryCount * 200), 3000);
        mainHandler.postDelayed(new RecordedPlaybackTask(this, 11), delay);
    }

    // ================================================================================
    // RTSP CALLBACKS
    // ================================================================================
    @Override
    public final boolean isRetrying() {
        return retrying;
    }

    @Override
    public final void onFrameReceived() {
        long now = System.currentTimeMillis();
        System.nanoTime();

        // 1. Start/resume device clock on first frame
        if (!clockRunning) {
            clockRunning = true;

            // Only after a seek or scrub does the first frame snap to the target. Otherwise the
            // position may move forward to the base but never back.
            if (needsBaseSync) {
                // FIRST: Sync to where user wants (seek position)
                basePositionMs = seekTargetMs;
                positionMs = seekTargetMs;
                needsBaseSync = false; // Initial sync done
            } else {
                // SUBSEQUENT: Continue from current position
                // Don't jump back - just start smooth playback
                if (positionMs < basePositionMs) {
                    positionMs = basePositionMs; // Don't go backwards
                }
            }

            playStartTime = now;
        }

        // 2. Sync complete - mark state
        if (!syncPending) {
            syncPending = true;
            mainHandler.post(new RecordedPlaybackTask(this, 14));

            // Runs once per session, on the first frame, until a seek or scrub clears syncPending.
            positionMs = basePositionMs;
        }

        // 3. Reset retry counter on success
        if (retryCount > 0 && now - lastRetryTime > 30000) {
            // For example, a frame 31 s after the last retry resets the count, while one at 29 s
            // leaves it.
            retryCount = 0;
        }

        // 4. Update position (device clock)
        updatePlaybackPosition();

        // 5. Remember when the last frame arrived, after step 4 has checked the gap since the one
        // before
        lastTouchTime = now;
    }

    @Override
    public final void onStreamEnded() {
        mainHandler.post(new RecordedPlaybackTask(this, 6));
    }

    @Override
    public final boolean isSeekable() {
        // Seeking is allowed only while playing, not paused and not ended.
        return !endReached && !paused && isPlaying;
    }

    @Override
    public final void onPause() {
        // The flag is cleared first. pausePlayback then stores the position as a pending seek, and
        // onResume doesn't restart playback.
        super.onPause();
        try {
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        if (isPlaying && !paused) {
            pausePlayback();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateKeepScreenOn();
    }

    @Override
    public final void onDestroyView() {
        // The flag is cleared and the pending hide cancelled before the base call stops the stream
        // and the executors.
        try {
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        if (controlsManager != null) {
            controlsManager.cancelPendingHide();
        }

        super.onDestroyView();
    }
}
