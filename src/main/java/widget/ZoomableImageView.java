/*
 * Adds no behaviour to AppCompatImageView, so image scaling follows the view's scaleType. It
 * declares only the three-argument constructor and passes all of its arguments straight to the
 * superclass.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view under the video panel; the panel does its own zoom and pan by cropping the
 * bitmap it hands to setImageBitmap.
 */
public class ZoomableImageView extends AppCompatImageView {

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
