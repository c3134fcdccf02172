/*
 * Draws a soft trail under the finger into an offscreen bitmap and records which gesture balls the
 * finger passes over, as a string of ball indices read back through getPassage(). setArrBalls must
 * supply the ball ImageViews before the first touch. The bitmap exists only after the first
 * onSizeChanged, and until then touches draw nothing. onTouchEvent passes each point to
 * drawTouchPoint, which paints it and marks a small area dirty, and onDraw copies the bitmap to
 * the screen.
 */
package com.Sydelin.TorvetorGo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class UnlockerGestureView extends View {

    /**
     * Holds ball indices in touch order. Nothing in this class clears it, so each gesture adds to
     * whatever an earlier one left.
     */
    public String passage = "";
    public ArrayList balls;
    public final Paint paint;
    public final Rect dirtyRect;
    public Bitmap bitmap;
    public Canvas canvas;
    /**
     * True only while the current event is a down or a move. drawTouchPoint paints only when it is
     * set.
     */
    public boolean drawing;
    public int touchX;
    public int touchY;


    public UnlockerGestureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.dirtyRect = new Rect();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setARGB(255, 255, 255, 255);
        this.paint.setMaskFilter(new BlurMaskFilter(8.0F, BlurMaskFilter.Blur.NORMAL));
    }

    public void setArrBalls(ArrayList<ImageView> arrayList){
        balls = arrayList;
    }

    public final void drawTouchPoint(float x, float y, float pressure, float size)
    {
        try {
            this.touchX = (int) x;
            this.touchY = (int) y;
            // The contact size is scaled by a third of the width, with integer division done
            // first. Width 300 and size 0.2 give 0.2 × 100 = 20 px, and any result under 1 becomes
            // 1.
            int radius = (int) (size * (getWidth() / 3));
            if (radius < 1) radius = 1;

            if((this.drawing) && (this.bitmap != null)) {
                this.paint.setARGB((int) (255.0F * pressure), 255, 255, 255);
                this.canvas.drawCircle(this.touchX, this.touchY, radius, this.paint);
                // Only the circle's bounds plus 2 px on each side are marked dirty.
                this.dirtyRect.set(this.touchX - radius - 2, this.touchY -radius - 2, this.touchX + radius + 2, this.touchY + radius + 2);
                invalidate(this.dirtyRect);
            }}
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public String getPassage() {
        return this.passage;
    }

    @Override
    public final void onDraw(Canvas drawCanvas)
    {
        if (this.bitmap != null) {
            drawCanvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
        }
        super.onDraw(drawCanvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH)
    {
        int height = 0;
        int width = this.bitmap == null ? 0 : this.bitmap.getWidth();
        if (this.bitmap != null) {
            height = this.bitmap.getHeight();
        }
        // The bitmap only grows. At 400x300, a change to 300x500 makes a 400x500 bitmap, and a
        // change to 300x200 keeps the old one.
        if ((width >= w) && (height >= h)) {
            return;
        }

        if (width < w) {
            width = w;
        }
        if (height < h) {
            height = h;
        }
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas();
        newCanvas.setBitmap(newBitmap);
        if (this.bitmap != null) {
            newCanvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
        }
        this.bitmap = newBitmap;
        this.canvas = newCanvas;
        newCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            super.performClick();
            int action = event.getAction();
            // The action is compared without masking, so multi-touch pointer actions count as
            // neither down nor move and draw nothing.
            this.drawing = (action == 0 || action == 2);
            for (int j = 0; j < event.getHistorySize(); ++j) {
                drawTouchPoint(event.getHistoricalX(j), event.getHistoricalY(j), event.getHistoricalPressure(j), event.getHistoricalSize(j));
            }

            drawTouchPoint(event.getX(), event.getY(), event.getPressure(), event.getSize());


            if (event.getAction() == 0 || event.getAction() == MotionEvent.ACTION_MOVE) {
                StringBuilder touchedBalls = new StringBuilder();
                for (int k = 0; k < this.balls.size(); k++) {
                    ImageView imgView = (ImageView) this.balls.get(k);

                    View parent = (View) imgView.getParent();
                    View grandParent = (View) parent.getParent();
                    // The touch is moved into window coordinates using the location of the ball's
                    // great-grandparent. This assumes this view's top-left matches that
                    // container's: a container at (0, 200) and a touch at (150, 50) give (150,
                    // 250).
                    View container = (View) grandParent.getParent();
                    int[] containerLocation = new int[2];
                    container.getLocationInWindow(containerLocation);
                    int containerX = containerLocation[0];
                    int containerY = containerLocation[1];
                    float touchWindowX = containerX + event.getX();
                    float touchWindowY = containerY + event.getY();

                    int[] ballLocation = new int[2];
                    imgView.getLocationInWindow(ballLocation);
                    int ballLeft = ballLocation[0];
                    int ballTop = ballLocation[1];
                    float ballRight = ballLeft + imgView.getWidth();
                    float ballBottom = ballTop + imgView.getHeight();

                    // Strict comparisons leave the edges out. A ball at (100, 220), 100 by 100 in
                    // size, is hit at (150, 250) but not at x=100.
                    if ((touchWindowX > ballLeft) && (touchWindowX < ballRight) && (touchWindowY > ballTop) && (touchWindowY < ballBottom)) {
                        imgView.setImageResource(R.drawable.gesture_ball);
                        // A ball under the finger is appended on every down or move event over it,
                        // so the raw passage holds repeats.
                        touchedBalls.append(this.balls.indexOf(imgView));
                    }
                }
                this.passage += touchedBalls.toString();
            } else if (event.getAction() == 1 && !this.passage.equalsIgnoreCase("")) {

                // Keep each ball index only once, in the order it was first touched
                String current = this.passage;
                StringBuilder unique = new StringBuilder();
                int i2 = 0;
                // For example, a raw passage of 0001121 becomes 012, and a ball revisited later is
                // dropped, not added again.
                while (i2 < current.length()) {
                    String s = current.substring(i2, i2 + 1);
                    boolean seen = unique.indexOf(s) != -1;
                    if (!seen) {
                        unique.append(s);
                    }
                    i2++;
                }
                this.passage = unique.toString();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true for every event, the down included, keeps the rest of the gesture coming
        // to this view.
        return true;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event)
    {
        int i = 0;
        boolean wasDrawing = this.drawing;
        this.drawing = true;
        int historySize = event.getHistorySize();
        // Trackball values are relative, so each sample is scaled by the event's precision and
        // offset from the last touch position. That position is saved here before drawTouchPoint
        // changes it.
        int startX = this.touchX;
        int startY = this.touchY;
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        while (i < historySize) {
            drawTouchPoint(startX + xPrecision * event.getHistoricalX(i), startY + yPrecision * event.getHistoricalY(i), event.getHistoricalPressure(i), event.getHistoricalSize(i));

            ++i;
        }
        drawTouchPoint(startX + xPrecision * event.getX(), startY + yPrecision * event.getY(), event.getPressure(), event.getSize());

        // drawing is forced on only for this event and then restored, so a trackball roll paints
        // even between touches.
        this.drawing = wasDrawing;
        return true;
    }

    @Override
    public final boolean performClick(){
        super.performClick();
        return true;
    }

}
