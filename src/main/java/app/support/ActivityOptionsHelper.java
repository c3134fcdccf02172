/*
 * Static pass-throughs to the platform ActivityOptions factories for custom, scale-up and
 * thumbnail scale-up launch animations. Each one returns the platform result unchanged and keeps
 * no state.
 */
package app.support;

import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Helper for getting activity options.
 */
public abstract class ActivityOptionsHelper
{
    /**
     * {@link android.app.ActivityOptions#makeCustomAnimation}
     */
    public static ActivityOptions makeCustomAnimation(Context context, int enterResId, int exitResId)
    {
        // enterResId and exitResId are animation resource ids for the incoming and outgoing
        // activity.
        return ActivityOptions.makeCustomAnimation(context, enterResId, exitResId);
    }

    /**
     * {@link android.app.ActivityOptions#makeScaleUpAnimation}
     */
    public static ActivityOptions makeScaleUpAnimation(View source,
                                                       int startX, int startY, int width, int height) {
        // startX and startY are relative to the source view, and width and height give the size of
        // the starting area that scales up.
        return ActivityOptions.makeScaleUpAnimation(source, startX, startY, width, height);
    }

    /**
     * {@link android.app.ActivityOptions#makeThumbnailScaleUpAnimation}
     */
    public static ActivityOptions makeThumbnailScaleUpAnimation(
            View source, Bitmap thumbnail, int startX, int startY) {
        // The thumbnail bitmap is drawn at startX, startY relative to the source view and scaled
        // up into the new activity.
        return ActivityOptions.makeThumbnailScaleUpAnimation(source,
                thumbnail, startX, startY);
    }
}
