package com.Sydelin.TorvetorGo.evvelor.videostreaming;

// Passes the MJPEG decoder's end-of-stream signal on to the frame callback.
public final class MjpegFrameForwarder implements MjpegDecoder.Listener {
        /**
         * onStreamEnd uses this without a null check, so the callback passed in must be non-null.
         */
        public final RtpDemuxer.FrameCallback callback;
        public MjpegFrameForwarder(RtpDemuxer.FrameCallback cb) { this.callback = cb; }
        @Override public final void onFrame(byte[] jpeg) { callback.onFrame(jpeg); }
        @Override public final void onStreamEnd() { callback.onStreamEnd(); }
    }
