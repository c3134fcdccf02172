/*
 * Main-thread steps for the live stream, selected by kind: 0 shows a reconnect status with the
 * failure count and swaps in the last frame, 1 restarts streaming and clears isStopped, and any
 * other kind only clears isStopped.
 */
package app.player;

import android.view.View;

import com.Sydelin.TorvetorGo.evvelor.StreamingFragment;

/** Main-thread tasks for live streaming, selected by {@link #kind}. */
public final class StreamingTask implements Runnable {
    public final int kind;
    public final StreamingFragment fragment;

    public StreamingTask(StreamingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    StreamingFragment fragment = this.fragment;
                    // consecutiveFailures is only read here.
                    fragment.showStatus("Reconnecting... (attempt " + fragment.consecutiveFailures + ")");
                    if (fragment.lastFrame != null) {
                        fragment.imageView.setImageBitmap(fragment.lastFrame);
                        fragment.imageView.setVisibility(View.VISIBLE);
                    }
                    // The texture view is hidden whether or not a last frame was available to
                    // show.
                    fragment.textureView.setVisibility(View.GONE);
                    return;
                }
            case 1:
                {
                    StreamingFragment fragment = this.fragment;
                    fragment.startStreaming();
                    // isStopped is cleared after startStreaming returns, so startStreaming itself
                    // still sees the earlier value.
                    fragment.isStopped = false;
                    return;
                }
            default:
                this.fragment.isStopped = false;
                return;
        }
    }
}
