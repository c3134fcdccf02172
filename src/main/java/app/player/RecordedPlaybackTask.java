/*
 * Carries out recorded-playback steps on the main thread, with kind choosing a case that reads and
 * writes the fragment's shared state: flags such as isPlaying, paused, endReached, seeking,
 * seekPending, syncPending and retrying, plus its seek bar, texture view and fallback image view.
 * Kinds 1, 5 and 8 attach the decoder to the texture view's surface and start streaming, then post
 * kinds 7, 9 or 13 through mainHandler to clear a flag later. Because the cases change views, they
 * belong on the main thread.
 */
package app.player;

import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;

import com.Sydelin.TorvetorGo.R;

import com.Sydelin.TorvetorGo.evvelor.BaseVideoStreamingFragment;
import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;
import com.Sydelin.TorvetorGo.evvelor.controls.ControlsVisibilityManager;

/** Main-thread tasks for recorded playback, selected by {@link #kind}. */
public final class RecordedPlaybackTask implements Runnable {
    /**
     * Selects the case in run; 0 to 17 each have a branch, and any other value, including the 18
     * set by the positionMs constructor, takes the default branch.
     */
    public final int kind;
    public final RecordedFragment fragment;

    public RecordedPlaybackTask(RecordedFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kinds 0 and 2 both only refresh the controls.
            case 0:
                this.fragment.refreshControls();
                return;
            case 1:
                {
                    RecordedFragment fragment = this.fragment;
                    TextureView textureView = fragment.textureView;
                    // The decoder needs a SurfaceTexture, which exists only once isAvailable is
                    // true; without it neither the decoder nor streaming starts, but the follow-up
                    // task is still posted.
                    if (textureView != null && textureView.isAvailable()) {
                        // A new Surface wraps the texture each time this case runs.
                        fragment.startDecoder(new Surface(fragment.textureView.getSurfaceTexture()));
                        fragment.startStreaming();
                    }
                    // After 600 ms, kind 7 clears seekPending and refreshes the controls.
                    fragment.mainHandler.postDelayed(new RecordedPlaybackTask(fragment, 7), 600L);
                    return;
                }
            case 2:
                this.fragment.refreshControls();
                return;
            case 3:
                {
                    RecordedFragment fragment = this.fragment;
                    try {
                        // Both buttons must exist before their visibility is swapped; otherwise
                        // nothing changes.
                        if (fragment.playButton != null && fragment.pauseButton != null) {
                            // Pause button only while actively playing
                            if (fragment.isPlaying && !fragment.endReached && !fragment.paused) {
                                fragment.pauseButton.setVisibility(View.VISIBLE);
                                fragment.playButton.setVisibility(View.GONE);
                            } else {
                                fragment.pauseButton.setVisibility(View.GONE);
                                fragment.playButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    return;
                }
            case 4:
                {
                    RecordedFragment fragment = this.fragment;
                    // Resets the seek UI to the start: progress 0, then the time label and
                    // controls redraw.
                    fragment.seekBar.setProgress(0);
                    fragment.updateTimeLabel();
                    fragment.refreshControls();
                    // getView is null before the view is created or after it is destroyed, so the
                    // overlay lookup is skipped then.
                    View loadingOverlay = fragment.getView() != null ? fragment.getView().findViewById(R.id.layoutLoader) : null;
                    if (loadingOverlay != null) {
                        loadingOverlay.setVisibility(View.GONE);
                    }
                    return;
                }
            // Same surface attach as kind 1, but kind 9 clears syncPending 1000 ms later.
            case 5:
                {
                    RecordedFragment fragment = this.fragment;
                    TextureView textureView = fragment.textureView;
                    if (textureView != null && textureView.isAvailable()) {
                        fragment.startDecoder(new Surface(fragment.textureView.getSurfaceTexture()));
                        fragment.startStreaming();
                    }
                    fragment.mainHandler.postDelayed(new RecordedPlaybackTask(fragment, 9), 1000L);
                    return;
                }
            case 6:
                {
                    RecordedFragment fragment = this.fragment;
                    // Clears all three seek-related flags at once, whereas kinds 7, 9 and 13 each
                    // clear one.
                    fragment.seeking = false;
                    fragment.seekPending = false;
                    fragment.syncPending = false;
                    fragment.refreshControls();
                    return;
                }
            case 7:
                {
                    RecordedFragment fragment = this.fragment;
                    fragment.seekPending = false;
                    fragment.refreshControls();
                    return;
                }
            case 8:
                {
                    RecordedFragment fragment = this.fragment;
                    TextureView textureView = fragment.textureView;
                    if (textureView != null && textureView.isAvailable()) {
                        fragment.startDecoder(new Surface(fragment.textureView.getSurfaceTexture()));
                        fragment.startStreaming();
                    }
                    // Kind 13 clears only seeking, one second after the surface is attached.
                    fragment.mainHandler.postDelayed(new RecordedPlaybackTask(fragment, 13), 1000L);
                    return;
                }
            case 9:
                this.fragment.syncPending = false;
                return;
            case 10:
                {
                    RecordedFragment fragment = this.fragment;
                    // Shows the last decoded frame in place of the TextureView while reconnecting;
                    // retryCount is only read here.
                    fragment.showStatus("Reconnecting... (attempt " + fragment.retryCount + ")");
                    if (fragment.lastFrame != null) {
                        fragment.imageView.setImageBitmap(fragment.lastFrame);
                        fragment.imageView.setVisibility(View.VISIBLE);
                    }
                    fragment.textureView.setVisibility(View.GONE);
                    return;
                }
            // Restarts only if playback was neither ended nor paused, but always clears
            // retrying so a later reconnect can be scheduled.
            case 11:
                {
                    RecordedFragment fragment = this.fragment;
                    if (!fragment.endReached && !fragment.paused) {
                        fragment.startStreaming();
                    }
                    fragment.retrying = false;
                    return;
                }
            case 12:
                {
                    // Playback reached the end: stop everything and park at the end position
                    RecordedFragment fragment = this.fragment;
                    fragment.isPlaying = false;
                    fragment.paused = false;
                    fragment.clockRunning = false;
                    // Streaming stops before the decoder is released, the same order the back-key
                    // listener uses.
                    fragment.stopStreaming();
                    fragment.releaseDecoder();
                    fragment.clockRunning = false;
                    // playStartTime 0 and both position fields set to durationMs park the clock at
                    // the end; for example durationMs 95999 puts the seek bar at 95999 / 1000 = 95
                    // seconds, since the cast truncates.
                    fragment.playStartTime = 0L;
                    long duration = fragment.durationMs;
                    fragment.basePositionMs = duration;
                    fragment.positionMs = duration;
                    fragment.seekBar.setProgress((int) (duration / 1000L));
                    fragment.updateTimeLabel();
                    fragment.refreshControls();
                    if (fragment.lastFrame != null) {
                        fragment.imageView.setImageBitmap(fragment.lastFrame);
                        fragment.imageView.setVisibility(View.VISIBLE);
                    }
                    fragment.textureView.setVisibility(View.GONE);
                    fragment.showStatus("Video completed - Click play to restart");
                    return;
                }
            case 13:
                this.fragment.seeking = false;
                return;
            case 14:
                {
                    RecordedFragment fragment = this.fragment;
                    fragment.updateTimeLabel();
                    fragment.refreshControls();
                    return;
                }
            case 15:
                {
                    RecordedFragment fragment = this.fragment;
                    // This kind checks seekBar for null before resetting progress to 0.
                    ProgressBar seekBar = fragment.seekBar;
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                    fragment.updateTimeLabel();
                    fragment.refreshControls();
                    fragment.clockRunning = false;
                    return;
                }
            case 16:
                {
                    // mainHandler is read through the BaseVideoStreamingFragment type; a null
                    // handler skips the restart.
                    BaseVideoStreamingFragment base = this.fragment;
                    Handler handler = base.mainHandler;
                    if (handler != null) {
                        // startStreaming is posted rather than called, so it runs in a later
                        // main-loop pass after this task returns.
                        handler.post(base::startStreaming);
                    }
                    return;
                }
            case 17:
                {
                    // Shows the controls overlay and then calls cancelPendingHide; a missing
                    // manager or view leaves everything unchanged.
                    ControlsVisibilityManager manager = this.fragment.controlsManager;
                    if (manager != null) {
                        View view = manager.view;
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                            manager.cancelPendingHide();
                        }
                    }
                    return;
                }
            // Reached by kind 18. It moves the seek bar to pendingSeekMs, in seconds, and
            // shows the last frame in place of the TextureView.
            default:
                {
                    RecordedFragment fragment = this.fragment;
                    // For example pendingSeekMs 42500 gives progress 42.
                    fragment.seekBar.setProgress((int) (fragment.pendingSeekMs / 1000L));
                    fragment.updateTimeLabel();
                    fragment.refreshControls();
                    if (fragment.lastFrame != null) {
                        fragment.imageView.setImageBitmap(fragment.lastFrame);
                        fragment.imageView.setVisibility(View.VISIBLE);
                    }
                    fragment.textureView.setVisibility(View.GONE);
                    return;
                }
        }
    }

    /**
     * Always produces kind 18, which run sends to the default branch.
     */
    public RecordedPlaybackTask(RecordedFragment fragment, long positionMs) {
        kind = 18;
        this.fragment = fragment;
    }
}
