/*
 * Scrolls the schedule screen's content ScrollView to its bottom when run, reaching the view
 * through the owning listener's fragment; a failed lookup or cast is printed and ignored.
 */
package app.torvetor.handlers;

import android.view.View;
import android.widget.ScrollView;

import com.Sydelin.TorvetorGo.R;

public final class ScrollDownRunnable implements Runnable {
    public final ScheduleClickListener owner;

    public ScrollDownRunnable(ScheduleClickListener scheduleClickListener) {
        this.owner = scheduleClickListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            ((ScrollView) this.owner.fragment.rootView.findViewById(R.id.content_scroll)).fullScroll(View.FOCUS_DOWN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
