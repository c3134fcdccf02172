/*
 * Handles taps on the recorded-playback controls, with kind fixed at construction picking play or
 * replay, pause, a 30-second rewind or a 30-second skip forward. Every branch works by reading and
 * writing the fragment's playback flags directly, and replay and the skips also post follow-up
 * tasks to its main handler.
 */
package app.player;

import android.view.View;

import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;

public final class ClickHandler implements View.OnClickListener {
  public final RecordedFragment fragment;

public ClickHandler(RecordedFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
}

  @Override
  public final void onClick(View v) {
    switch (kind) {
    case 0:
    {
        // A seek or scrub already in flight swallows the tap, so repeated taps cannot stack seeks.
        if (fragment.seekPending) return;
        if (fragment.scrubbing) return;
        // After the end, the playback flags and clock fields are reset to the start state before
        // replay is scheduled, so no stale seek or position carries over.
        if (fragment.endReached) {
            // Playback finished → replay from start
            fragment.scrubbing = true;
            fragment.scrubbing = true;
            fragment.stopStreaming();
            fragment.releaseDecoder();
            fragment.endReached = false;
            fragment.positionMs = 0;
            fragment.paused = false;
            fragment.seekPending = false;
            fragment.seeking = false;
            fragment.syncPending = false;
            fragment.retryCount = 0;
            fragment.pendingSeekMs = -1;
            fragment.hasPendingSeek = false;
            fragment.clockRunning = false;
            fragment.playStartTime = 0;
            fragment.basePositionMs = 0;
            fragment.lastTouchTime = 0;
            // Restore the original clock range
            fragment.clockRange = fragment.originalClockRange;
            System.currentTimeMillis();
            fragment.playStartTime = 0;
            fragment.basePositionMs = 0;
            fragment.lastActivityTime = 0;
            // isPlaying is set before updateKeepScreenOn runs. The two posted tasks then run
            // immediately and 500 ms later.
            fragment.isPlaying = true;
            fragment.updateKeepScreenOn();
            fragment.mainHandler.post(new RecordedPlaybackTask(fragment, 4));
            fragment.mainHandler.postDelayed(new RecordedPlaybackTask(fragment, 5), 500);
            return;
        }
        if (fragment.paused && !fragment.isPlaying) {
            // Resume at the current position.
            fragment.seekPending = true;
            fragment.seekTo(fragment.positionMs);
            return;
        }
        // Tapping while already playing only refreshes the controls. Any other remaining state
        // seeks to positionMs to resume.
        if (fragment.isPlaying && !fragment.paused) {
            fragment.refreshControls();
        } else {
            fragment.seekPending = true;
            fragment.seekTo(fragment.positionMs);
        }
        return;
    }
    case 1:
    {
        // Pause is ignored unless playback is active and no seek or scrub is in progress.
        if (!fragment.isPlaying || fragment.paused) return;
        if (fragment.seekPending) return;
        if (fragment.scrubbing) return;
        fragment.pausePlayback();
        return;
    }
    case 2:
    {
        // Example: at 12000 ms the target is -18000, which is clamped to 0.
        long target = fragment.positionMs - 30000;
        if (target < 0) target = 0;
        // Flags are read before scrubTo, so the follow-up task is chosen from the state at the
        // tap. Playing gets a playback task after 1 s; paused or ended gets a seek task to target
        // after 500 ms.
        boolean wasPaused = fragment.paused;
        boolean wasEnded = fragment.endReached;
        fragment.scrubTo(target);
        if (!wasPaused && !wasEnded) fragment.mainHandler.postDelayed(new RecordedPlaybackTask(fragment, 2), 1000);
        else fragment.mainHandler.postDelayed(new RecordedSeekTask(fragment, target, 1), 500);
        return;
    }
    default:
    {
        // Unlike rewind, the target is not clamped: at 12000 ms it becomes 42000.
        long target = fragment.positionMs + 30000;
        boolean wasPaused = fragment.paused;
        boolean wasEnded = fragment.endReached;
        fragment.scrubTo(target);
        if (!wasPaused && !wasEnded) fragment.mainHandler.postDelayed(new RecordedPlaybackTask(fragment, 0), 1000);
        else fragment.mainHandler.postDelayed(new RecordedSeekTask(fragment, target, 2), 500);
        return;
    }
    }
  }

/**
 * 0 plays or replays, 1 pauses, 2 rewinds, and any other value skips forward.
 */
public final int kind;

}
