/*
 * Holds one schedule row's icon container and five text views; it has no methods, and its fields
 * start null.
 */
package app.doors;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ScheduleRowHolder {
    public RelativeLayout iconContainer;
    public TextView subtitleView;
    public TextView titleView;
    public TextView timeView;
    public TextView statusView;
    public TextView countView;

}
