/*
 * Bridges demuxer callbacks to the streaming fragment. Each frame refreshes the activity time used
 * by the stall check and is handed to the worker executor. The end of the stream resets the
 * decoder to a 480x270 default: it restarts the decoder if a surface is attached, or otherwise
 * seeds the pending dimensions.
 */
package app.player;

import com.Sydelin.TorvetorGo.evvelor.BaseVideoStreamingFragment;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.DecoderManager;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtpDemuxer;

import app.nfc.TaskRunner;

public final class FrameCallbackAdapter implements RtpDemuxer.FrameCallback {
  public final BaseVideoStreamingFragment fragment;

public FrameCallbackAdapter(BaseVideoStreamingFragment fragment) {
    this.fragment = fragment;
}

  @Override
  public final void onFrame(byte[] nalUnit) {
    BaseVideoStreamingFragment fragment = this.fragment;
    // Stamped first so VideoTask's 3-second stall check sees the stream as alive.
    fragment.lastActivityTime = System.currentTimeMillis();
    fragment.onFrameReceived();
    // Further handling of the NAL unit runs on the worker executor, not inside this callback.
    fragment.workerExecutor.execute(new TaskRunner(6, fragment, nalUnit));
}

  @Override
  public final void onStreamEnd() {
    BaseVideoStreamingFragment fragment = this.fragment;
    fragment.mainHandler.post(new VideoTask(fragment, 3));
    DecoderManager decoder = fragment.decoderManager;
    if (decoder != null) {
        boolean surfaceReady;
        // surface is read under the decoder's lock, the same lock that guards the pending fields
        // below.
        synchronized (decoder) {
            surfaceReady = (decoder.surface != null);
        }
        if (surfaceReady) {
            fragment.decoderManager.startDecoder(null, 480, 270, null);
            return;
        }
    }
    // No surface yet -- clear/seed dimensions for a later init.
    DecoderManager pending = fragment.decoderManager;
    if (pending != null) {
        synchronized (pending) {
            pending.pendingSps = null;
            pending.pendingPps = null;
            pending.width = 480;
            pending.height = 270;
        }
    }
}

}
