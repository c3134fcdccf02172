/*
 * Caches one event row's five child views; EventListAdapter stores it as the row view's tag.
 */
package app.ui.lists;

import android.widget.ImageView;
import android.widget.TextView;

public final class EventRowHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public ImageView statusIconView;
}
