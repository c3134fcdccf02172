/*
 * Handles clicks on the schedule detail screen that grow or trim its list of interval rows. Mode 0
 * adds one visible row and then scrolls the screen down after a short delay. Any other mode checks
 * the extended toggle. When the toggle is off and four or more rows are counted, intervals 5 to 20
 * are replaced with empty ones, their rows are hidden and rebound, and the count drops back to
 * four. Both paths end with the fragment recomputing which rows show from intervalCount, the state
 * they share with it.
 */
package app.torvetor.handlers;

import android.os.Handler;
import android.view.View;

import com.Sydelin.TorvetorGo.objects.KTInterval;
import com.Sydelin.TorvetorGo.objects.KTSchedule;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;

public final class ScheduleClickListener implements View.OnClickListener {
    /**
     * 0 means add a row; every other value runs the extended-toggle check.
     */
    public final int mode;
    /**
     * The screen whose schedule, row widgets and intervalCount this listener reads and changes.
     */
    public final ScheduleDetailFragment fragment;

    public ScheduleClickListener(ScheduleDetailFragment scheduleDetailFragment, int i) {
        this.mode = i;
        this.fragment = scheduleDetailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any exception on either path is printed and the click ends there, so a failure midway
        // can leave rows partly reset.
        switch (this.mode) {
            case 0:
                try {
                    // The count is raised first so updateIntervalVisibility sees the new row when
                    // it runs.
                    this.fragment.intervalCount++;
                    this.fragment.updateIntervalVisibility();
                    // The 250 ms delay gives the layout a chance to include the newly shown row
                    // before ScrollDownRunnable scrolls to the bottom; the Handler is tied to the
                    // looper of the thread handling the click.
                    new Handler().postDelayed(new ScrollDownRunnable(this), 250L);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                ScheduleDetailFragment scheduleDetailFragment = this.fragment;
                try {
                    // Nothing is trimmed while the toggle is checked, but the visibility update
                    // below still runs.
                    if (!scheduleDetailFragment.extendedToggle.isChecked()) {
                        // With fewer than four counted rows there is nothing beyond row four to
                        // clear.
                        if (scheduleDetailFragment.intervalCount >= 4) {
                            // Indices 4 to 19 are the sixteen rows numbered 5 to 20, and each gets
                            // a fresh KTInterval, so their earlier days and times are dropped; the
                            // intervals array must hold at least twenty slots.
                            for (int i = 4; i < 20; i++) {
                                KTSchedule schedule = scheduleDetailFragment.schedule;
                                KTInterval interval = new KTInterval();
                                schedule.intervals[i] = interval;
                            }
                            // Example: a count of 7 with the toggle off loses intervals 4 to 6 and
                            // drops back to 4, leaving rows 1 to 4 as they were.
                            scheduleDetailFragment.intervalCount = 4;
                            // Rows 5 to 20 are hidden one by one, including any that were already
                            // hidden.
                            scheduleDetailFragment.row5Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row6Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row7Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row8Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row9Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row10Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row11Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row12Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row13Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row14Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row15Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row16Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row17Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row18Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row19Layout.setVisibility(View.GONE);
                            scheduleDetailFragment.row20Layout.setVisibility(View.GONE);
                            // Each row n from 5 to 20 is passed its days, start, end and toggle
                            // widgets together with intervals[n-1], the blank interval just
                            // created.
                            ScheduleDetailFragment scheduleDetailFragment2 = this.fragment;
                            scheduleDetailFragment2.bindInterval(scheduleDetailFragment2.row5Days, scheduleDetailFragment2.row5Start, scheduleDetailFragment2.row5End, scheduleDetailFragment2.row5Toggle, scheduleDetailFragment2.schedule.intervals[4]);
                            ScheduleDetailFragment scheduleDetailFragment3 = this.fragment;
                            scheduleDetailFragment3.bindInterval(scheduleDetailFragment3.row6Days, scheduleDetailFragment3.row6Start, scheduleDetailFragment3.row6End, scheduleDetailFragment3.row6Toggle, scheduleDetailFragment3.schedule.intervals[5]);
                            ScheduleDetailFragment scheduleDetailFragment4 = this.fragment;
                            scheduleDetailFragment4.bindInterval(scheduleDetailFragment4.row7Days, scheduleDetailFragment4.row7Start, scheduleDetailFragment4.row7End, scheduleDetailFragment4.row7Toggle, scheduleDetailFragment4.schedule.intervals[6]);
                            ScheduleDetailFragment scheduleDetailFragment5 = this.fragment;
                            scheduleDetailFragment5.bindInterval(scheduleDetailFragment5.row8Days, scheduleDetailFragment5.row8Start, scheduleDetailFragment5.row8End, scheduleDetailFragment5.row8Toggle, scheduleDetailFragment5.schedule.intervals[7]);
                            ScheduleDetailFragment scheduleDetailFragment6 = this.fragment;
                            scheduleDetailFragment6.bindInterval(scheduleDetailFragment6.row9Days, scheduleDetailFragment6.row9Start, scheduleDetailFragment6.row9End, scheduleDetailFragment6.row9Toggle, scheduleDetailFragment6.schedule.intervals[8]);
                            ScheduleDetailFragment scheduleDetailFragment7 = this.fragment;
                            scheduleDetailFragment7.bindInterval(scheduleDetailFragment7.row10Days, scheduleDetailFragment7.row10Start, scheduleDetailFragment7.row10End, scheduleDetailFragment7.row10Toggle, scheduleDetailFragment7.schedule.intervals[9]);
                            ScheduleDetailFragment scheduleDetailFragment8 = this.fragment;
                            scheduleDetailFragment8.bindInterval(scheduleDetailFragment8.row11Days, scheduleDetailFragment8.row11Start, scheduleDetailFragment8.row11End, scheduleDetailFragment8.row11Toggle, scheduleDetailFragment8.schedule.intervals[10]);
                            ScheduleDetailFragment scheduleDetailFragment9 = this.fragment;
                            scheduleDetailFragment9.bindInterval(scheduleDetailFragment9.row12Days, scheduleDetailFragment9.row12Start, scheduleDetailFragment9.row12End, scheduleDetailFragment9.row12Toggle, scheduleDetailFragment9.schedule.intervals[11]);
                            ScheduleDetailFragment scheduleDetailFragment10 = this.fragment;
                            scheduleDetailFragment10.bindInterval(scheduleDetailFragment10.row13Days, scheduleDetailFragment10.row13Start, scheduleDetailFragment10.row13End, scheduleDetailFragment10.row13Toggle, scheduleDetailFragment10.schedule.intervals[12]);
                            ScheduleDetailFragment scheduleDetailFragment11 = this.fragment;
                            scheduleDetailFragment11.bindInterval(scheduleDetailFragment11.row14Days, scheduleDetailFragment11.row14Start, scheduleDetailFragment11.row14End, scheduleDetailFragment11.row14Toggle, scheduleDetailFragment11.schedule.intervals[13]);
                            ScheduleDetailFragment scheduleDetailFragment12 = this.fragment;
                            scheduleDetailFragment12.bindInterval(scheduleDetailFragment12.row15Days, scheduleDetailFragment12.row15Start, scheduleDetailFragment12.row15End, scheduleDetailFragment12.row15Toggle, scheduleDetailFragment12.schedule.intervals[14]);
                            ScheduleDetailFragment scheduleDetailFragment13 = this.fragment;
                            scheduleDetailFragment13.bindInterval(scheduleDetailFragment13.row16Days, scheduleDetailFragment13.row16Start, scheduleDetailFragment13.row16End, scheduleDetailFragment13.row16Toggle, scheduleDetailFragment13.schedule.intervals[15]);
                            ScheduleDetailFragment scheduleDetailFragment14 = this.fragment;
                            scheduleDetailFragment14.bindInterval(scheduleDetailFragment14.row17Days, scheduleDetailFragment14.row17Start, scheduleDetailFragment14.row17End, scheduleDetailFragment14.row17Toggle, scheduleDetailFragment14.schedule.intervals[16]);
                            ScheduleDetailFragment scheduleDetailFragment15 = this.fragment;
                            scheduleDetailFragment15.bindInterval(scheduleDetailFragment15.row18Days, scheduleDetailFragment15.row18Start, scheduleDetailFragment15.row18End, scheduleDetailFragment15.row18Toggle, scheduleDetailFragment15.schedule.intervals[17]);
                            ScheduleDetailFragment scheduleDetailFragment16 = this.fragment;
                            scheduleDetailFragment16.bindInterval(scheduleDetailFragment16.row19Days, scheduleDetailFragment16.row19Start, scheduleDetailFragment16.row19End, scheduleDetailFragment16.row19Toggle, scheduleDetailFragment16.schedule.intervals[18]);
                            ScheduleDetailFragment scheduleDetailFragment17 = this.fragment;
                            scheduleDetailFragment17.bindInterval(scheduleDetailFragment17.row20Days, scheduleDetailFragment17.row20Start, scheduleDetailFragment17.row20End, scheduleDetailFragment17.row20Toggle, scheduleDetailFragment17.schedule.intervals[19]);
                        }
                    }
                    // Runs on every path that reaches it, whether rows were trimmed or not.
                    scheduleDetailFragment.updateIntervalVisibility();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
