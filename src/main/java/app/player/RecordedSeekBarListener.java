package app.player;

import android.widget.SeekBar;

import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;

/** Handles user dragging of the recorded playback seek bar. */
public final class RecordedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final RecordedFragment fragment;

    public RecordedSeekBarListener(RecordedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar s, int p, boolean fromUser) {
        if (fromUser) {
            RecordedFragment fragment = this.fragment;
            // Progress is in seconds; the long multiply gives milliseconds, e.g. 75 becomes 75000,
            // with no int overflow.
            fragment.positionMs = p * 1000L;
            fragment.seeking = true;
            // Stop clock so don't advance user's manual position
            this.fragment.clockRunning = false;
            this.fragment.updateTimeLabel();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar s) {
        fragment.seeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar s) {
        // Captured before scrubTo so the branch below reflects the state at release.
        boolean wasPlaying = !this.fragment.paused && !this.fragment.endReached;

        RecordedFragment fragment = this.fragment;
        fragment.scrubTo(fragment.positionMs);

        // Seek right away when paused or at the end; otherwise only refresh the controls
        if (wasPlaying) {
            this.fragment.mainHandler.postDelayed(new SeekCompletionTask(this, 1), 1000L);
        } else {
            this.fragment.mainHandler.postDelayed(new SeekCompletionTask(this, 0), 500L);
        }
        // Clear the seeking flag once the seek has settled
        this.fragment.mainHandler.postDelayed(new SeekCompletionTask(this, 2), 2000L);
    }
}
