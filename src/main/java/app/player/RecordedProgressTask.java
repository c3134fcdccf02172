/*
 * Sets the seek bar from a position in milliseconds, converted to whole seconds of progress, then
 * redraws the time label and, when refreshControls is true, the controls as well.
 */
package app.player;

import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;

/** Moves the seek bar and time label to a playback position. */
public final class RecordedProgressTask implements Runnable {
    public final RecordedFragment fragment;
    public final long position;
    public final boolean refreshControls;

    public RecordedProgressTask(RecordedFragment fragment, long position, boolean refreshControls) {
        this.fragment = fragment;
        this.position = position;
        this.refreshControls = refreshControls;
    }

    @Override
    public final void run() {
        RecordedFragment fragment = this.fragment;
        // Integer division truncates, e.g. 61999 ms gives progress 61.
        fragment.seekBar.setProgress((int) (position / 1000L));
        fragment.updateTimeLabel();
        if (refreshControls) {
            fragment.refreshControls();
        }
    }
}
