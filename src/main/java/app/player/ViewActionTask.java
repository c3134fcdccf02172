/*
 * A single Runnable that dispatches on kind to act on an untyped target, cast to the type that
 * kind expects: completing a thumbnail listener, applying the video fragment's PTZ controls state,
 * hiding a view, running a decoder feed loop, or sending an RTSP OPTIONS keepalive. A target of
 * the wrong type for its kind fails with ClassCastException when run. Kinds with no case do
 * nothing.
 */
package app.player;

import android.view.View;


import app.evvelor.VideoThumbnailCallback;

import com.Sydelin.TorvetorGo.evvelor.EvveLorVideoFragment;
import com.Sydelin.TorvetorGo.evvelor.controls.PtzControlsManager;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.DecoderManager;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtspClient;

import java.util.concurrent.TimeUnit;

/** Shared runnable whose work on {@link #target} is selected by {@link #kind}. */
public final class ViewActionTask implements Runnable {

    /**
     * Chooses the case in run; the (View, String) constructor fixes it at 2.
     */
    public final int kind;
    public final Object target;

    /**
     * Shorthand for a kind-2 task that hides view when run.
     */
    public ViewActionTask(View view, String tag) {
        this.kind = 2;
        this.target = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ((VideoThumbnailCallback) target).onComplete();
                break;
            }
            case 1: {
                /** Applies show/hide and touch input state based on PTZ/playback support. */
                EvveLorVideoFragment f = (EvveLorVideoFragment) target;
                // Show PTZ controls only for PTZ cameras (not playback)
                if (f.ptzSupported && !f.isPlayback) {
                    // Show controls overlay
                    if (f.visibilityManager.view != null) {
                        f.visibilityManager.view.setVisibility(View.VISIBLE);
                        f.visibilityManager.cancelPendingHide();
                    }
                    // Touches on videoContainer then go to an OverlayTouchListener of kind 0.
                    f.videoContainer.setOnTouchListener(new OverlayTouchListener(f, 0));
                } else {
                    // Playback or non-PTZ mode — don't show controls
                    if (f.visibilityManager.view != null && f.visibilityManager.handler != null) {
                        // Hiding here also requires the manager's handler to be set, a condition
                        // the show path does not check.
                        f.visibilityManager.view.setVisibility(View.GONE);
                        f.visibilityManager.cancelPendingHide();
                    }
                    // With the listener removed, the video area no longer reacts to touches in
                    // this mode.
                    f.videoContainer.setOnTouchListener(null);
                }
                break;
            }
            case 2: {
                // A null target is skipped, so a task built with a null view does nothing.
                if (target != null) ((View) target).setVisibility(View.GONE);
                break;
            }
            case 3: {
                PtzControlsManager.PtzCommandCallback cb = ((PtzControlsManager) target).callback;
                break;
            }
            case 4: {
                DecoderManager dm = (DecoderManager) target;
                try {
                    // The loop runs on whatever thread executes this task until running turns
                    // false or codec becomes null.
                    while (dm.running && dm.codec != null) {
                        // A queued frame goes into a free input buffer of the codec
                        byte[] frame = dm.frameQueue.poll(200L, TimeUnit.MILLISECONDS);
                        if (frame != null) {
                            // dequeueInputBuffer waits up to 50000 microseconds (50 ms); a
                            // negative index means no buffer was free and this frame is dropped.
                            int inIndex = dm.codec.dequeueInputBuffer(50000);
                            if (inIndex >= 0) {
                                dm.codec.getInputBuffer(inIndex).put(frame);
                                // The presentation time is the current System.nanoTime in
                                // microseconds rather than a time from the stream; flags 0 marks
                                // an ordinary frame.
                                dm.codec.queueInputBuffer(inIndex, 0, frame.length, System.nanoTime() / 1000, 0);
                            }
                        }

                        // Always drain output
                        dm.drainOutputBuffers();
                    }
                } catch (InterruptedException ignored) {
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            }
            case 5: {
                RtspClient rc = (RtspClient) target;
                // Non-fatal — ignore keepalive failure
                try {
                    // No request is built unless the client is running with an open output.
                    if (!rc.running || rc.output == null) return;
                    StringBuilder sb = new StringBuilder();
                    // The request line carries rtspUrl, and CSeq comes from the shared counter via
                    // getAndIncrement so each request gets a new number; every header line ends in
                    // CRLF.
                    sb.append("OPTIONS ").append(rc.rtspUrl)
                            .append(" RTSP/1.0\r\nCSeq: ").append(rc.cseq.getAndIncrement())
                            .append("\r\nUser-Agent: Android-RTSPPlayer/1.0\r\n");
                    // Session and Authorization headers are added only when set.
                    if (rc.session != null) {
                        sb.append("Session: ").append(rc.session).append("\r\n");
                    }
                    if (rc.authorization != null) {
                        sb.append("Authorization: ").append(rc.authorization).append("\r\n");
                    }
                    // The blank CRLF line ends the header block, which RTSP requires before the
                    // request is complete.
                    sb.append("\r\n");
                    rc.sendRequest(sb.toString());
                } catch (Exception e) { e.getMessage(); }
                break;
            }
        }
    }

    /**
     * General constructor; the caller must pair kind with a target of the matching type.
     */
    public ViewActionTask(Object o, int kind) {
        this.kind = kind;
        this.target = o;
    }
}
