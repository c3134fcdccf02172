/*
 * Shows or hides the PTZ control layout on each single tap of the video panel, but only when the
 * fragment supports mechanical PTZ; otherwise taps do nothing.
 */
package com.Sydelin.TorvetorGo.Video;

import android.view.View;

public final class SingleTapToggleListener implements ExacqVideoPanel_Android.IEvpaSingleTapListener
{
    public final VideoFragment fragment;
    
    public SingleTapToggleListener(final VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onSingleTap() {
        if (this.fragment.supportsMechanicalPtz) {
            // 0 is View.VISIBLE. Any other state, INVISIBLE included, switches to VISIBLE.
            if (this.fragment.ptzLayout.getVisibility() == 0) {
                this.fragment.ptzLayout.setVisibility(View.GONE);
            }
            else {
                this.fragment.ptzLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
