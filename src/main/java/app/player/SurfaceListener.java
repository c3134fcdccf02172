/*
 * Ties the decoder and stream lifetime to the TextureView's surface texture, wrapping the texture
 * in a Surface for the decoder.
 */
package app.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.Sydelin.TorvetorGo.evvelor.BaseVideoStreamingFragment;

/**
 * Starts the decoder and begins streaming as soon as the surface is
 * available, and stops both when it is destroyed.
 */

public final class SurfaceListener implements TextureView.SurfaceTextureListener {
  public final BaseVideoStreamingFragment fragment;

public SurfaceListener(BaseVideoStreamingFragment fragment) {
    this.fragment = fragment;
}

  @Override
  public final void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
    Surface surface = new Surface(st);
    BaseVideoStreamingFragment fragment = this.fragment;
    fragment.startDecoder(surface);
    // getAndSet(false) clears the surfaceReady flag whichever branch runs, and both branches start
    // streaming.
    if (fragment.surfaceReady.getAndSet(false)) fragment.startStreaming();
    else {
        fragment.startStreaming();
    }
}

  @Override
  public final boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
    BaseVideoStreamingFragment fragment = this.fragment;
    fragment.stopStreaming();
    fragment.releaseDecoder();
    // Returning true tells the TextureView to release the SurfaceTexture itself. Streaming and the
    // decoder are stopped first so that neither keeps rendering into it.
    return true;
}

  @Override
  public final void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
}

  @Override
  public final void onSurfaceTextureUpdated(SurfaceTexture st) {
}

}
