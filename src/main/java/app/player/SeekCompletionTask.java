/*
 * Deferred steps after a seek-bar release, reading the owning listener's fragment at run time.
 * Kind 0 seeks to the fragment's current positionMs only if playback is paused or ended, kind 1
 * refreshes the controls, and any other kind clears the seeking flag.
 */
package app.player;

import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;

/** Seek-completion tasks posted after the user releases the seek bar. */
public final class SeekCompletionTask implements Runnable {
    public final int kind;
    public final RecordedSeekBarListener owner;

    public SeekCompletionTask(RecordedSeekBarListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    RecordedSeekBarListener owner = this.owner;
                    if (owner.fragment.paused || owner.fragment.endReached) {
                        RecordedFragment fragment = owner.fragment;
                        // positionMs is read now, so a drag made after posting is the position
                        // applied.
                        fragment.seekTo(fragment.positionMs);
                    }
                    return;
                }
            case 1:
                this.owner.fragment.refreshControls();
                return;
            default:
                this.owner.fragment.seeking = false;
                return;
        }
    }
}
