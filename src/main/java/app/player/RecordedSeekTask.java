/*
 * Runs on the main thread with a position in milliseconds, choosing by kind between redrawing the
 * seek UI at that position and a deferred seek. Kind 0 refreshes controls, sets the seek bar,
 * hides the loading overlay and shows the last frame; kind 1 and every other value call seekTo
 * only if playback is paused or at its end when the task runs.
 */
package app.player;

import com.Sydelin.TorvetorGo.R;

import android.view.View;

import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;

/** Main-thread tasks for recorded playback that carry a position in milliseconds. */
public final class RecordedSeekTask implements Runnable {
    public final int kind;
    public final RecordedFragment fragment;
    public final long positionMs;

    public RecordedSeekTask(RecordedFragment fragment, long positionMs, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.positionMs = positionMs;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    RecordedFragment fragment = this.fragment;
                    long positionMs = this.positionMs;
                    fragment.refreshControls();
                    // Progress is in seconds: 7300 ms becomes 7.
                    fragment.seekBar.setProgress((int) (positionMs / 1000L));
                    fragment.updateTimeLabel();
                    View loadingOverlay = fragment.getView() != null ? fragment.getView().findViewById(R.id.layoutLoader) : null;
                    if (loadingOverlay != null) {
                        loadingOverlay.setVisibility(View.GONE);
                    }
                    // lastFrame is shown in the image view, but textureView visibility is left as
                    // it is here.
                    if (fragment.lastFrame != null) {
                        fragment.imageView.setImageBitmap(fragment.lastFrame);
                        fragment.imageView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            case 1:
                {
                    RecordedFragment fragment = this.fragment;
                    long positionMs = this.positionMs;
                    // The state is read when the task runs, not when it was posted, so playback
                    // resumed in between means no seek happens.
                    if (fragment.paused || fragment.endReached) {
                        fragment.seekTo(positionMs);
                    }
                    return;
                }
            default:
                {
                    RecordedFragment fragment = this.fragment;
                    long positionMs = this.positionMs;
                    if (fragment.paused || fragment.endReached) {
                        fragment.seekTo(positionMs);
                    }
                    return;
                }
        }
    }
}
