/*
 * Runs when a step-related ExacqJsonHelper request completes and applies what the fragment queued
 * while it waited. It clears isStepPending. If pendingStepFlag was set, it suspends the panel and
 * ends touch tracking. If a frame was queued, it consumes it, steps to it, and restarts the
 * panel's frame requests.
 */
package com.Sydelin.TorvetorGo.Video;

import android.os.Bundle;

public final class VideoResumeListener implements ExacqJsonHelper.ExacqJsonRequestListener
{
    public final VideoFragment fragment;
    
    public VideoResumeListener(final VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onResult(final Bundle bundle) {
        final VideoFragment fragment = this.fragment;
        fragment.isStepPending = false;
        final boolean pendingStepFlag = fragment.pendingStepFlag;
        if (pendingStepFlag) {
            fragment.videoPanel.suspended = true;
            fragment.isTrackingTouch = false;
            fragment.pendingStepFlag = false;
        }
        final int pendingStepFrame = fragment.pendingStepFrame;
        // -1 means no frame is queued. Returning here leaves the panel's ready flag and frame
        // requests untouched.
        if (pendingStepFrame == -1) {
            return;
        }
        // Cleared before stepping, so a later step can queue a new frame.
        fragment.pendingStepFrame = -1;
        try {
            fragment.stepToFrame(pendingStepFrame, pendingStepFlag);
        }
        catch (InterruptedException ex) {
            // An interruption is only logged. The panel is still marked ready and asked for a
            // frame below.
            ex.printStackTrace();
        }
        final ExacqVideoPanel_Android videoPanel = fragment.videoPanel;
        videoPanel.ready = true;
        videoPanel.requestNewImage();
    }
}
