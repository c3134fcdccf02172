/*
 * Holds the preview, status and type icons and the name, address and model texts for one camera
 * row.
 */
package app.video.search;

import android.widget.ImageView;
import android.widget.TextView;

public final class CameraRowViewHolder {

    public ImageView previewIcon;
    public TextView nameText;
    public TextView addressText;
    public TextView modelText;
    public ImageView statusIcon;
    public ImageView typeIcon;
}
