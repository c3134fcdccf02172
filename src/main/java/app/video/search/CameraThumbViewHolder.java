/*
 * Holds one thumbnail image view and its text label.
 */
package app.video.search;

import android.widget.ImageView;
import android.widget.TextView;

public final class CameraThumbViewHolder {

    public ImageView thumbnail;
    public TextView label;
}
