package app.player;

import com.Sydelin.TorvetorGo.evvelor.BaseVideoStreamingFragment;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtspClient;

import java.util.concurrent.atomic.AtomicBoolean;

import app.nfc.TaskRunner;

/**
 * The action depends on kind: 0 runs the stream, 1 checks for a stall, 2 clears the reconnect flag, 3
 * reports in-band parameters, and any other value reports a decode error.
 */
public final class VideoTask implements Runnable {
  public final BaseVideoStreamingFragment fragment;

public VideoTask(BaseVideoStreamingFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
}

  @Override
  public final void run() {
    switch (kind) {
    case 0:
    {
        // Runs the RTSP client until the stream ends; failures are reported through the main handler.
        AtomicBoolean finalLock = fragment.streamRunning;
        try {
            RtspClient client = fragment.rtspClient;
            if (client != null) {
                client.connectAndPlay();
                fragment.onStreamEnded();
            }
        } catch (Exception error) {
            error.getMessage();
            fragment.mainHandler.post(new TaskRunner(5, fragment, error));
        } finally {
            // streamRunning is cleared whether or not the disconnect threw.
            finalLock.set(false);
        }
        return;
    }
    case 1:
    {
        try {
            if (fragment.closing.get()) return;
            if (fragment.reconnecting.get()) return;
            if (!fragment.isSeekable()) return;
            long now = System.currentTimeMillis();
            // Reconnects only after more than 3000 ms without activity; FrameCallbackAdapter
            // refreshes lastActivityTime on every frame.
            if (now - fragment.lastActivityTime > 3000L) {
                if (!fragment.isRetrying()) {
                    // compareAndSet lets only one caller start a retry, even if two checks pass at
                    // the same time.
                    if (!fragment.reconnecting.get())
                        if (fragment.reconnecting.compareAndSet(false, true))
                            try {
                                fragment.retryStream();
                            } finally {
                                // Reset after delay so we don't spam reconnects
                                fragment.mainHandler.postDelayed(new VideoTask(fragment, 2), 5000L);
                            }
                }
            }
        } catch (Throwable t) {
            t.getMessage();
            // Any failure clears the flag at once, so a later check can retry.
            fragment.reconnecting.set(false);
        }
        return;
    }
    case 2:
    {
        fragment.reconnecting.set(false);
        return;
    }
    case 3:
    {
        fragment.showStatus("In-band SPS/PPS received \u2014 starting decoder");
        // 480x270 matches the size seeded in FrameCallbackAdapter.onStreamEnd.
        fragment.applyVideoSize(480, 270);
        return;
    }
    default:
    {
        fragment.showError("JPEG decode failed");
        return;
    }
    }
  }

public final int kind;

}
