/*
 * Holds an icon and two text views for one menu row.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class MenuItemViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
}
