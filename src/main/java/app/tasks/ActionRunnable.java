package app.tasks;

import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;


/**
 * Runs one posted action: whatever the kind, it moves a RecordedFragment's seek bar to position.
 * The target must be a RecordedFragment, or run() throws ClassCastException.
 */
public final class ActionRunnable implements Runnable {
    // Every kind runs the same action.
    public final int kind;
    public final Object target;
    public final int position;

    public ActionRunnable(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                RecordedFragment recordedFragment = (RecordedFragment) this.target;
                int progress = this.position;
                // Progress is applied only when the bar exists and no seek, scrub or pending seek
                // is active, so this update never overrides one of those states.
                if (recordedFragment.seekBar != null &&
                        !recordedFragment.seeking &&
                        !recordedFragment.scrubbing &&
                        !recordedFragment.seekPending) {
                    recordedFragment.seekBar.setProgress(progress);
                    return;
                }
                return;
        }
    }
}
