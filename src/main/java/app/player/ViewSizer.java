/*
 * Runnable that applies one video size, fixed at construction, to the fragment's container.
 */
package app.player;

import android.view.TextureView;
import android.view.ViewGroup;

import com.Sydelin.TorvetorGo.evvelor.BaseVideoStreamingFragment;

/**
 * Sizes the video container to the full display width while keeping the
 * video's aspect ratio, and resets the texture transform.
 */

public final class ViewSizer implements Runnable {
  public final BaseVideoStreamingFragment fragment;

public ViewSizer(BaseVideoStreamingFragment fragment, int width, int height) {
    this.fragment = fragment;
    this.videoWidth = width;
    this.videoHeight = height;
}

  @Override
  public final void run() {
    BaseVideoStreamingFragment fragment = this.fragment;
    // The task may run after the fragment is detached or before its views exist, so it does
    // nothing in those cases.
    if (!fragment.isAdded() || fragment.containerLayout == null || fragment.textureView == null)
        return;
    int videoW = this.videoWidth;
    int videoH = this.videoHeight;
    int containerW = fragment.getResources().getDisplayMetrics().widthPixels;
    // Example: a 480x270 video on a 1080-pixel-wide display gives an aspect of about 1.778 and a
    // height of 607.5, truncated to 607. A zero height makes the aspect infinite and the height 0.
    float aspect = (float) videoW / videoH;
    int containerH = (int) (containerW / aspect);
    ViewGroup.LayoutParams lp = fragment.containerLayout.getLayoutParams();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = containerH;
    fragment.containerLayout.setLayoutParams(lp);
    // Reset transform — no manual rotation
    TextureView textureView = fragment.textureView;
    if (textureView != null) {
        textureView.setTransform(null);
    }
    String.format("Applied original sizing: video=%dx%d, container=%dx%d",
            videoW, videoH, containerW, containerH);
}

public final int videoHeight;

public final int videoWidth;

}
