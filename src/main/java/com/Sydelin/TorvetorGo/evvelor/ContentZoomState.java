package com.Sydelin.TorvetorGo.evvelor;

import android.graphics.PointF;

/**
 * Holds the pivot copied in by PanZoomTextureView.setPivot.
 */
public class ContentZoomState {

    // Last zoom pivot set on the view.
    public PointF pan;
}
