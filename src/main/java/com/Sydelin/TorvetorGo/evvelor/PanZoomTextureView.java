/*
 * Shows the video on a TextureView whose transform is rebuilt from a pan offset and a pivot on
 * every invalidate. setPivot and setIsVirtualPtzEnabled change that state and then call
 * invalidate. invalidate maps the content origin through translate-plus-scale, moves panOffset
 * back by however far the origin passes the view edges, and applies a fresh copy of identityMatrix
 * with the same translate and scale through setTransform. panOffset, pivot and identityMatrix must
 * all be set before invalidate runs.
 */
package com.Sydelin.TorvetorGo.evvelor;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.TextureView;

public class PanZoomTextureView extends TextureView {
    public ContentZoomState zoomState;
    public boolean virtualPtzEnabled = false;

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (zoomState != null) {
            zoomState.getClass();
            throw null;
        }
    }

    public void setZoomMatrix(final Matrix zoomMatrix) {
        this.zoomMatrix = zoomMatrix;
    }

    public Matrix getZoomMatrix() {
        return this.zoomMatrix;
    }

    public Matrix zoomMatrix;

    public void setIdentityMatrix(final Matrix identityMatrix) {
        this.identityMatrix = identityMatrix;
    }

    public Matrix identityMatrix;

    public PointF pivot;
    public PointF panOffset;

    /**
     * The view keeps the caller's PointF, while zoomState receives a copy, so later edits to the
     * argument don't reach zoomState.pan.
     */
    public final void setPivot(final PointF pivot) {
        this.pivot = pivot;
        if (zoomState != null)
            zoomState.pan = new PointF(pivot.x, pivot.y);
        invalidate();
    }

   public void setZoomState(final ContentZoomState zoomState) {
        this.zoomState = zoomState;
        if (this.zoomState == null) {
            // The offset is zeroed before setPivot because setPivot calls invalidate, which reads
            // panOffset.
            panOffset = new PointF(0, 0);
            setPivot(new PointF(0, 0));
        } else {
            setPivot(new PointF(this.zoomState.pan.x, this.zoomState.pan.y));
            if (this.zoomState != null) {
                throw null;
            }
            if (this.zoomState != null) {
                throw null;
            }
            panOffset = new PointF(0, 0);
        }
    }

    /**
     * Turning the feature off resets the offset and pivot to zero and redraws. Turning it on
     * changes nothing else.
     */
    public void setIsVirtualPtzEnabled(boolean enable) {
        this.virtualPtzEnabled = enable;
        if (!virtualPtzEnabled) {
            panOffset = new PointF(0, 0);
            pivot = new PointF(0, 0);
            invalidate();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (virtualPtzEnabled) {
            throw null;
        }
        // Returning false leaves the touch unconsumed, so it passes on to other handlers.
        return false;
    }

    @Override
    public final void invalidate() {
        final Matrix m = new Matrix();

        m.postTranslate(panOffset.x, panOffset.y);
        m.preScale(1,1, pivot.x, pivot.y);

        // where the content's origin lands on screen
        final float[] destPoint = new float[2];

        // Mapping a zeroed array gives the screen position of the content origin (0,0) after
        // panning.
        m.mapPoints(destPoint);
        final PointF p = new PointF(destPoint[0], destPoint[1]);

        final float maxW = 0f * getWidth();
        final float maxH = 0f * getHeight();
        if (p.x > 0) this.panOffset.x -= p.x;  // left edge
        else if (p.x < -maxW) this.panOffset.x -= p.x + maxW; // right edge
        if (p.y > 0) this.panOffset.y -= p.y; // top edge
        else if (p.y < -maxH) this.panOffset.y -= p.y + maxH; // bottom edge

        // translate/scale display
        final Matrix nm = new Matrix(identityMatrix);
        // Starting again from identityMatrix on each call keeps translations from piling up across
        // redraws.
        nm.postTranslate(panOffset.x, panOffset.y);
        nm.preScale(1,1, pivot.x, pivot.y);
        // Stored so that getZoomMatrix returns the transform that was last applied.
        this.zoomMatrix = nm;
        setTransform(nm);

        super.invalidate();
    }

    protected PanZoomTextureView() {
        super(null);
    }
}
