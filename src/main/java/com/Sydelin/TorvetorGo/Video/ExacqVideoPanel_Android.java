/*
 * Shows a DVR's live video as a zoomable, pannable still image that is replaced frame by frame.
 * setCamera builds the stream URL, and requestNewImage adds quality and the view's size and starts
 * one ImageDownloadTask at a time. Each arriving frame passes through setImageBitmap. The full
 * frame is kept in currentBitmap, and updateDisplayBitmap crops it to the current zoom and centre,
 * measured in 0 to 1000 units of the frame, so pinch and drag only change zoom, centerX and
 * centerY and re-crop without a new download. Touches go first to the scale detector, then to the
 * gesture detector, and only then to the pan code in onTouch.
 */
package com.Sydelin.TorvetorGo.Video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import widget.ZoomableImageView;

/**
 下面這段代碼是Android平臺上ExacqVideoPanel的實現，該控件用於顯示Exacq Vision DVR上的錄影。

代碼中的主要方法和類的作用如下：

ExacqVideoPanel類繼承 ZoomableImageView，用於顯示Exacq Vision DVR上的錄影並支持縮放和平移。
OnScaleGestureListener 和 OnTouchListener 接口用於處理手勢縮放和觸控事件。
ExacqVideoPanelEventListener 接口定義了事件監聽器。
setImageQuality 方法用於設置圖像質量，范圍從1到10。
getImageQuality 方法用於获取当前图像质量。
getLastImageSource 方法用于获取最后一次接收到的图像的来源。
setCamera 方法用于设置要显示的摄像机。
requestNewImage 方法用于请求新的图像。
setImageBitmap 方法用于在控件中设置图像。
updateDisplayBitmap 方法用于更新控件中显示的位图。
onTouch 方法用于处理触控事件。
onScale 方法用于处理缩放操作。
setExacqVideoPanelEventListener 方法用于设置事件监听器。
loadTask 是一个 ImageDownloadTask 的实例，它是一个异步任务，用于在后台加载新的图像。
 */
public class ExacqVideoPanel_Android extends ZoomableImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    public static Bitmap placeholderBitmap = null;

    /**
     * The stream id sent to the DVR with each video request.
     */
    public static String streamId = null;

    public ExacqVideoPanelEventListener eventListener;
    /**
     * Sent as q in each request; setImageQuality keeps it within 1 to 10, and it starts at 7.
     */
    public int imageQuality;
    public boolean ready;
    public String streamUrl;
    public int requestId;
    /**
     * The most recent image set on the panel.  The displayed image may be cropped, if the user has zoomed and/or panned the panel.
     * The currentBitmap holds the original image and pan/zoom information is used to modify downloaded image accordingly.
     */
    public Bitmap currentBitmap;
    public String lastImageSource;
    /**
     * Non-null while a download is in flight; requestNewImage refuses to start another until it is
     * set back to null.
     */
    public ImageDownloadTask loadTask;
    public boolean suspended;
    /**
     * A percentage describing where targeted area is on the X axis of the screen from 0 to 1000 ( 1000 = far right ).
     */
    public int centerX;
    /**
     * A percentage describing where targeted area is on the Y axis of the screen from 0 to 1000 ( 1000 = bottom ).
     */
    public int centerY;
    /**
     * The zoom factor, from 1 (no zoom) to 10.
     */
    public float zoom;
    /**
     * Screen pixel position of the pinch focus during a scale gesture, or -1 when no scale is in
     * progress; onScale measures the focus drift from it.
     */
    public int scaleFocusX;
    public int scaleFocusY;
    /**
     * Time the last pinch ended, in milliseconds; onTouch absorbs moves for 50 ms after it, so a
     * lifting finger doesn't pan.
     */
    public long lastScaleEndTime;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    /**
     * Last touch position in view pixels, the reference point for the next pan step.
     */
    public int lastTouchY;
    public int lastTouchX;
    public IEvpaSingleTapListener singleTapListener;
    public boolean paused;
    /** Set when the DVR's certificate is accepted whatever it is (the bypass option). */
    public boolean allowByPass;

    public ExacqVideoPanel_Android(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        try {
            streamUrl = null;
            lastImageSource = null;
            requestId = 0;
            imageQuality = 7;
            // Streaming starts suspended, so gaining window focus requests no frame until
            // suspended is cleared.
            suspended = true;
            loadTask = null;

            // pan/zoom information, centered in the 0 to 1000 range
            centerX = 500;
            centerY = 500;
            zoom = 1;
            scaleFocusX = -1;
            scaleFocusY = -1;
            lastScaleEndTime = 0;
            currentBitmap = null;

            // onTouch is used as a fallback when we can't prove the touch
            // was intended as a scale, double click or other gesture.
            this.setOnTouchListener(this);
            scaleDetector = new ScaleGestureDetector(this.getContext(), this);
            gestureDetector = new GestureDetector(this.getContext(), new ExacqGestureListener(this));

            eventListener = null;

            ready = false;
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void updateDisplayBitmap() {

        if (currentBitmap == null) {
            //no image loaded
            return;
        }

        // At zoom 1 the full frame is shown uncropped.
        Bitmap croppedImage = currentBitmap;

        if (this.zoom != 1) {
            // crop image
            int original_width = currentBitmap.getWidth();
            int original_height = currentBitmap.getHeight();

            float xOffsetPercent = ((float) centerX / (float) 1000);
            float yOffsetPercent = ((float) centerY / (float) 1000);

            int yOffset = (int) (yOffsetPercent * (float) original_height);

            // Example: a 1000x500 frame at zoom 2 with centre (500, 500) gives a 500x250 crop at
            // offset (250, 125). With centerX 900 the x offset would be 650, but 650+500 passes
            // 1000, so it is pulled back to 500.
            int crop_width = (int) ((float) original_width / zoom);
            int crop_height = (int) ((float) original_height / zoom);

            int xOffset = ((int) (xOffsetPercent * (float) original_width)) - (crop_width / 2);
            yOffset = yOffset - (crop_height / 2);

            // ensure xOffset is in bounds
            if (xOffset < 0) {
                xOffset = 0;
            }
            if (xOffset + crop_width > original_width) {
                xOffset = original_width - crop_width;
            }

            // ensure yOffset is in bounds
            if (yOffset < 0) {
                yOffset = 0;
            }
            if (yOffset + crop_height > original_height) {
                yOffset = original_height - crop_height;
            }

            // createBitmap needs the region to lie inside the frame, which the clamping above
            // ensures as long as zoom is at least 1 and the crop is no larger than the frame.
            croppedImage = Bitmap.createBitmap(currentBitmap, xOffset, yOffset, crop_width, crop_height);
        }
        // Calls the parent directly, because this class's setImageBitmap would overwrite
        // currentBitmap with the cropped copy.
        super.setImageBitmap(croppedImage);

    }

    /**
     * Builds streamUrl from host, session and camera name; if any of them is null, it only logs
     * and keeps the previous streamUrl.
     */
    public final void setCamera(String host, String session, String cameraName) {

        if (ExacqVideoPanel_Android.streamId == null) {
            // Created on first use only and kept in a static, so every panel in the process sends
            // the same stream id.
            ExacqVideoPanel_Android.streamId = String.format("%x", (int) (Math.random() * -1));
        }

        String streamId = ExacqVideoPanel_Android.streamId;

        if (host != null && session != null && cameraName != null && streamId != null) {
            streamUrl = host + "/video.web?s=" + session + "&camera=" + cameraName + "&stream=" + streamId + "&format=6";
        } else {
            Log.d(this.getClass().getName(), "ExacqVisionPanel_Android::setCamera received a null value.  Returning before setting camera");
        }
    }

    public int getImageQuality() {
        return this.imageQuality;
    }

    public void setImageQuality(int imageQuality) {
        // Example: 0 becomes 1 and 15 becomes 10, each with a log line.
        if (imageQuality < 1) {
            Log.d(this.getClass().getName(), "ExacqVideoPanel_Android::setImageQuality must be a number from 1 to 10, received: " + imageQuality + ".  Setting imageQuality to 1");
            imageQuality = 1;
        }
        if (imageQuality > 10) {
            Log.d(this.getClass().getName(), "ExacqVideoPanel_Android::setImageQuality must be a number from 1 to 10, received: " + imageQuality + ".  Setting imageQuality to 10");
            imageQuality = 10;
        }
        this.imageQuality = imageQuality;
    }

    public String getLastImageSource() {
        return lastImageSource;
    }

    public final void requestNewImage() {

        // A suspended panel fetches only when ready is also set.
        if (suspended && !ready) {
            Log.d(this.getClass().getName(), "ExacqVisionPanel_Android::requestNewImage called when streaming was suspended.  Ignoring this call.");
            return;
        }
        if (loadTask != null) {
            Log.d(this.getClass().getName(), "ExacqVisionPanel_Android::requestNewImage called while an image is already being retrieved.  Ignoring this call.");
            return;
        }

        int targetWidth = this.getWidth();
        int targetHeight = this.getHeight();
        int currentImageQuality = imageQuality;

        // Also skipped before layout or while hidden, because the request asks for a frame at the
        // view's current width and height.
        if (streamUrl == null || !this.isShown() || targetWidth < 1 || targetHeight < 1) {
            Log.d(this.getClass().getName(), "ExacqVisionPanel_Android::requestNewImage called while the view is hidden or there is insufficient information to process the request.  Ignoring this call.");
            return;
        }
        // Example: quality 7 on a 640x480 view appends &q=7&w=640&h=480 to streamUrl.
        String Url = streamUrl + "&q=" + currentImageQuality + "&w=" + targetWidth + "&h=" + targetHeight;
        loadTask = new ImageDownloadTask(this);
        // THREAD_POOL_EXECUTOR runs this in parallel with other AsyncTasks instead of queuing it
        // behind them on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
    }

    /**
     * Clamps the centre so the visible slice, 1000/zoom wide, stays inside the frame. Example: at
     * zoom 4 the slice is 250, so centerX is kept within 125 to 875; at zoom 1 the slice is 1000,
     * so centerX is always 500.
     */
    public final void setCenterX(int x) {
        centerX = x;
        if (centerX < 0) {
            centerX = 0;
        } else if (centerX > 1000) {
            centerX = 1000;
        }

        float sliceWidth = 1000 / zoom;
        if (centerX < (sliceWidth / 2)) {
            centerX = (int) (sliceWidth / 2);
        } else if (centerX > (1000 - (sliceWidth / 2))) {
            centerX = (int) (1000 - (sliceWidth / 2));
        }
    }

    /**
     * Applies the same clamping on the vertical axis, using the current zoom, so callers must set
     * zoom first.
     */
    public final void setCenterY(int y) {
        centerY = y;
        if (centerY < 0) {
            centerY = 0;
        } else if (centerY > 1000) {
            centerY = 1000;
        }

        float sliceHeight = 1000 / zoom;
        if (centerY < (sliceHeight / 2)) {
            centerY = (int) (sliceHeight / 2);
        } else if (centerY > (1000 - (sliceHeight / 2))) {
            centerY = (int) (1000 - (sliceHeight / 2));
        }
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float dx = detector.getFocusX(); // location of the focus on the screen
        float dy = detector.getFocusY(); // location of the focus on the screen

        int sourceWidth = getWidth();
        int sourceHeight = getHeight();

        // Pixels convert to frame units by sliceWidth divided by view width. At zoom 2 on a 1000
        // px view, 500 units span 1000 px, so a 20 px drift of the focus to the right moves
        // centerX 10 units left.
        float sliceWidth = 1000 / zoom; // width of the visible slice, in 0 to 1000 units
        float sliceHeight = 1000 / zoom;

        int x = centerX;
        int y = centerY;

        float z = zoom;

        z = z * scaleFactor;
        x += (int) ((sliceWidth / sourceWidth) * (scaleFocusX - (int) dx));
        y += (int) ((sliceHeight / sourceHeight) * (scaleFocusY - (int) dy));

        // set zoom bounds, do not zoom too close or too far.
        zoom = z;
        if (zoom < 1) {
            zoom = 1;
        }
        if (zoom > 10) {
            zoom = 10;
        }

        // Runs after zoom is updated because the clamp uses the new slice size; zooming out to 1
        // pulls the centre back to 500.
        setCenterX(x);
        setCenterY(y);

        // The next onScale call measures its drift from this focus.
        scaleFocusX = (int) dx;
        scaleFocusY = (int) dy;

        updateDisplayBitmap();

        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        scaleFocusX = (int) detector.getFocusX();
        scaleFocusY = (int) detector.getFocusY();
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        lastScaleEndTime = System.currentTimeMillis();
        scaleFocusX = -1;
        scaleFocusY = -1;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        // give the pinch to zoom a chance to handle the event before we try pan/tilt.
        scaleDetector.onTouchEvent(motionEvent);
        if (scaleDetector.isInProgress()) {
            return true;
        }

        // Anything the gesture detector reports as consumed never reaches the pan code.
        if (gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }

        int touchX = (int) motionEvent.getX();
        int touchY = (int) motionEvent.getY();

        if (lastScaleEndTime != 0 && System.currentTimeMillis() - lastScaleEndTime < 50) {
            //The user was doing a zoom, but this may still be capturing some movement.
            lastTouchX = touchX;
            lastTouchY = touchY;
            return true;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = touchX;
            lastTouchY = touchY;
            return true;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Differences are previous minus current. Dragging right by 40 px at zoom 1 on a 400
            // px view gives dx -40 and x = 500 - 100, and setCenterX then pins x back to 500,
            // since there is nothing to pan at zoom 1.
            int dx = lastTouchX - touchX;
            int dy = lastTouchY - touchY;
            lastTouchX = touchX;
            lastTouchY = touchY;

            int sourceWidth = getWidth();
            int sourceHeight = getHeight();
            float sliceWidth = 1000 / zoom;
            float sliceHeight = 1000 / zoom;
            // A zero-sized view divides by 1 instead of 0.
            int x = centerX + (int) ((sliceWidth / (sourceWidth == 0 ? 1 : sourceWidth)) * dx);
            int y = centerY + (int) ((sliceHeight / (sourceHeight == 0 ? 1 : sourceHeight)) * dy);

            setCenterX(x);
            setCenterY(y);

            updateDisplayBitmap();

            return true;
        }

        // Other actions, such as the finger lifting, are left unhandled.
        return false;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if (suspended) {
                // called when this view has focus, but streaming was suspended.
            } else {
                // called when this view first displays.
                this.requestNewImage();
            }
        }
    }

    public void setExacqVideoPanelEventListener(ExacqVideoPanelEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Keeps the full frame so that pan and zoom can re-crop it, then shows the crop; the
        // current pan and zoom carry over to every new frame.
        currentBitmap = bitmap;
        updateDisplayBitmap();
    }

    public void setSingleTapListener(IEvpaSingleTapListener listener) {
        singleTapListener = listener;
    }

    /**
     * Only stored here, through setExacqVideoPanelEventListener; nothing in this class calls its
     * methods.
     */
    public interface ExacqVideoPanelEventListener {
        void onFrameReceived();

        void onError();
    }


    /**
     * Only stored here, through setSingleTapListener; this class never calls it itself.
     */
    public interface IEvpaSingleTapListener {

        void onSingleTap();
    }
}
