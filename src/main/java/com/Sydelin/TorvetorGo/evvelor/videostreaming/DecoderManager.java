/*
 * Feeds H.264 frames to an Android MediaCodec decoder that renders straight onto a Surface.
 * Parameter sets and size are kept in pendingSps, pendingPps, width and height until
 * startWhenReady passes them to startDecoder. startDecoder configures the codec with csd-0 and
 * csd-1 and launches the DecoderLoop thread. That thread polls frameQueue, copies each frame into
 * a free input buffer, and drains output buffers so decoded pictures reach the surface. The
 * synchronized control methods and the thread share the codec, configured and running fields;
 * release stops the thread before it frees the codec and the surface.
 */
package com.Sydelin.TorvetorGo.evvelor.videostreaming;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DecoderManager {
    public MediaCodec codec;
    public Surface surface;
    /**
     * Parameter sets are held here until both are present; startWhenReady hands them to
     * startDecoder and then clears them.
     */
    public byte[] pendingSps = null, pendingPps = null;
    /**
     * Requested size used by startWhenReady; startDecoder raises each side to at least 16.
     */
    public int width = 0, height = 0;
    /**
     * Set only after the codec has started and cleared by releaseCodec; while it is set,
     * startDecoder returns at once, so a second call cannot create a second codec.
     */
    public boolean configured = false;

    // Decode thread and the frames queued for it
    public final ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(50);
    public Thread decodeThread;
    /**
     * Volatile so the decode thread sees a shutdown written by release or by its own error path;
     * clearing it ends the loop within one poll interval.
     */
    public volatile boolean running = false;

    public DecoderManager(Surface surface) {
        this.surface = surface;
    }

    /**
     * Builds a 4-byte big-endian length header followed by the data: 300 bytes gives 00 00 01 2C
     * and then the 300 bytes, while null or empty input gives only 00 00 00 00.
     */
    public static byte[] lengthPrefixed(byte[] nalus) {
        int len = nalus != null ? nalus.length : 0;
        byte[] lp = new byte[4 + len];
        lp[0] = (byte)((len >> 24) & 0xFF);
        lp[1] = (byte)((len >> 16) & 0xFF);
        lp[2] = (byte)((len >> 8) & 0xFF);
        lp[3] = (byte)(len & 0xFF);
        if (len > 0) System.arraycopy(nalus, 0, lp, 4, len);
        return lp;
    }

    /**
     * Returns a new array without a leading 00 00 00 01 or 00 00 01 start code, the same array
     * when neither is present, and null for null.
     */
    public static byte[] stripStartCode(byte[] nalu) {
        if (nalu == null) return null;
        if (nalu.length >= 4 && nalu[0]==0 && nalu[1]==0 && nalu[2]==0 && nalu[3]==1) {
            byte[] out = new byte[nalu.length - 4];
            System.arraycopy(nalu, 4, out, 0, out.length);
            return out;
        }
        if (nalu.length >= 3 && nalu[0]==0 && nalu[1]==0 && nalu[2]==1) {
            byte[] out = new byte[nalu.length - 3];
            System.arraycopy(nalu, 3, out, 0, out.length);
            return out;
        }
        return nalu;
    }

    /**
     * Prepends a 00 00 00 01 start code to a NAL unit.
     */
    private static byte[] withStartCode(byte[] nalu) {
        byte[] out = new byte[4 + nalu.length];
        // Bytes 0 to 2 are already zero from array creation, so setting byte 3 completes the 00 00
        // 00 01 code.
        out[3] = 1;
        System.arraycopy(nalu, 0, out, 4, nalu.length);
        return out;
    }

    /**
     * Drains all pending decoded frames from the MediaCodec output buffer queue.
     */
    public final void drainOutputBuffers() {
        // Returns quietly when no codec exists, so callers need not check before draining.
        if (codec == null) return;
        android.media.MediaCodec.BufferInfo info = new android.media.MediaCodec.BufferInfo();
        while (true) {
            // A timeout of 0 makes this non-blocking: the loop keeps releasing buffers until the
            // codec reports none ready.
            int outIndex = codec.dequeueOutputBuffer(info, 0);
            if (outIndex >= 0) {
                try {
                    // Passing true renders the buffer to the configured surface as it is released.
                    codec.releaseOutputBuffer(outIndex, true);
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Objects.toString(codec.getOutputFormat());
            } else {
                break; // no more output buffers
            }
        }
    }

    public final synchronized void startDecoder(byte[] sps, int w, int h, byte[] pps) {
        if (configured) return;
        if (surface == null) return;
        try {
            // Sides below 16, such as a zero size when none is known, are raised to 16 so the
            // format gets a positive size.
            int vw = Math.max(16, w), vh = Math.max(16, h);
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, vw, vh);

            if (sps != null) {
                byte[] spsNoStart = stripStartCode(sps);
                // Any start code is replaced by a 4-byte 00 00 00 01 start code before the set
                // goes into csd-0, and the same is done for csd-1.
                format.setByteBuffer("csd-0", ByteBuffer.wrap(withStartCode(spsNoStart)));
            }
            if (pps != null) {
                byte[] ppsNoStart = stripStartCode(pps);
                format.setByteBuffer("csd-1", ByteBuffer.wrap(withStartCode(ppsNoStart)));
            }

            // Input size hint of w*h bytes with a floor of 64 KiB: 1280x720 gives 921600, while
            // 160x120 gives 19200, so 65536 is used.
            int max = Math.max(64 * 1024, w * h);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, max);

            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, surface, null, 0);
            codec.start();
            // running must be true before the thread starts, or its loop condition fails at once.
            configured = true;
            running = true;

            // Decode thread: feeds queued frames to the codec; output renders straight to the surface
            decodeThread = new Thread(()-> {
                byte[] frame;
                while (running && !Thread.currentThread().isInterrupted()) {
                    try {
                        // Drain output first so input buffers free up
                        drainOutputBuffers();

                        // Wait up to 50ms for the next frame
                        frame = frameQueue.poll(50, TimeUnit.MILLISECONDS);
                        // A timed-out poll loops back, so output is drained and running is
                        // rechecked about every 50 ms even with no input.
                        if (frame == null) continue;
                        // Rechecks after the wait because release may have run during the poll; a
                        // frame taken at that point is dropped.
                        if (!running || codec == null) break;
                        // The timeout is in microseconds, so 50000 means 50 ms.
                        int inIndex = codec.dequeueInputBuffer(50000); // 50ms timeout max
                        if (inIndex >= 0) {
                            // getInputImage returns null when the input buffer is not a raw image,
                            // which sends compressed frames to the ByteBuffer branch.
                            android.media.Image inputImage = codec.getInputImage(inIndex);
                            if (inputImage != null) {
                                android.media.Image.Plane[] planes = inputImage.getPlanes();
                                if (planes != null && planes.length == 1) {
                                    java.nio.ByteBuffer buf = planes[0].getBuffer();
                                    // clear sets position 0 and limit to capacity; a frame larger
                                    // than the buffer makes put throw an overflow, which the catch
                                    // below treats as a skip of that frame only.
                                    buf.clear();
                                    buf.put(frame);
                                    // Each frame is stamped with monotonic time in microseconds at
                                    // the moment it is queued.
                                    codec.queueInputBuffer(inIndex, 0, frame.length, System.nanoTime() / 1000, 0);
                                } else {
                                    codec.queueInputBuffer(inIndex, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                }
                            } else {
                                java.nio.ByteBuffer buf = codec.getInputBuffer(inIndex);
                                if (buf != null) {
                                    buf.clear();
                                    buf.put(frame);
                                    codec.queueInputBuffer(inIndex, 0, frame.length, System.nanoTime() / 1000, 0);
                                }
                            }
                        } else {
                            // No input buffer free yet: keep draining output until one frees up
                            int blockingIndex = -1;
                            // Keeps draining so the codec can free an input buffer; only running
                            // being cleared ends the wait without one.
                            while (running && blockingIndex < 0) {
                                drainOutputBuffers();
                                blockingIndex = codec.dequeueInputBuffer(50000);
                            }
                            // If running went false first, the frame is discarded.
                            if (blockingIndex >= 0) {
                                java.nio.ByteBuffer buf = codec.getInputBuffer(blockingIndex);
                                if (buf != null) {
                                    buf.clear();
                                    buf.put(frame);
                                    codec.queueInputBuffer(blockingIndex, 0, frame.length, System.nanoTime() / 1000, 0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Keep the loop running on transient errors; a codec in an error state is
                        // released and the loop ends.
                        e.getMessage();
                        // CodecException extends IllegalStateException, so any
                        // IllegalStateException ends the loop unless it is a transient
                        // CodecException; other exceptions only skip the current frame.
                        if (e instanceof IllegalStateException
                                && !(e instanceof MediaCodec.CodecException
                                && ((MediaCodec.CodecException) e).isTransient())) {
                            running = false;
                            // releaseCodec takes this object's lock, so it waits for any
                            // synchronized control method to finish.
                            releaseCodec();
                            break;
                        }
                    }
                }
            }, "DecoderLoop");
            decodeThread.start();
        } catch (Exception e) {
            e.getMessage();
            // Resetting both flags and freeing the partly built codec lets a later startDecoder or
            // startWhenReady call try again.
            configured = false;
            running = false;
            releaseCodec();
        }
    }

    /**
     * Stops the thread first and waits up to 200 ms for it to exit, then discards queued frames,
     * frees the codec and releases the surface. With the surface gone, startDecoder and
     * startWhenReady do nothing afterwards.
     */
    public final synchronized void release() {
        running = false;
        if (decodeThread != null) {
            decodeThread.interrupt();
            try { decodeThread.join(200); } catch (Exception ignored) {}
            decodeThread = null;
        }
        frameQueue.clear();
        releaseCodec();
        if (surface != null) {
            try { surface.release(); } catch (Exception ignored) {}
            surface = null;
        }
    }

    /**
     * stop and release are guarded separately so release still runs if stop throws; calling this
     * again is harmless because codec is null, and finally clears configured in every case.
     */
    public final synchronized void releaseCodec() {
        try {
            if (codec != null) {
                try { codec.stop(); } catch (Exception ignored) {}
                try { codec.release(); } catch (Exception ignored) {}
                codec = null;
            }
        } finally {
            configured = false;
        }
    }

    /**
     * Starts only when no codec is configured and both parameter sets and a surface exist; the
     * pending sets are cleared after the call, so new ones must be stored before another attempt.
     */
    public final synchronized void startWhenReady() {
        if (!configured && pendingSps != null && pendingPps != null && surface != null) {
            startDecoder(pendingSps, width, height, pendingPps);
            pendingSps = null; pendingPps = null;
        }
    }
}
