/*
 * Opens a multi-choice dialog for picking the days on which one schedule interval applies. On
 * click it joins the weekday labels and holiday labels into one list and seeds a boolean array
 * from the flags of the interval at the stored index. That same array goes to the tick listener,
 * and to the OK listener together with the interval and the labels.
 */
package app.torvetor.handlers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.dispatch.CancelDialogClickListener;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTInterval;
import com.Sydelin.TorvetorGo.objects.KTSchedule;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;

public final class IntervalDialogClickListener implements View.OnClickListener {
    public final ScheduleDetailFragment fragment;
    public final int index;
    public final EditText editor;

    public IntervalDialogClickListener(ScheduleDetailFragment scheduleDetailFragment, int i, EditText editText) {
        this.fragment = scheduleDetailFragment;
        this.index = i;
        this.editor = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScheduleDetailFragment scheduleDetailFragment = this.fragment;
        try {
            String[] dayChoices = scheduleDetailFragment.getResources().getStringArray(R.array.days_of_week_choice);
            String[] holidayChoices = scheduleDetailFragment.getResources().getStringArray(R.array.holiday_choice);
            // The weekday labels come first and the holiday labels follow, so choice k lines up
            // with checked[k].
            String[] choices = new String[dayChoices.length + holidayChoices.length];
            System.arraycopy(dayChoices, 0, choices, 0, dayChoices.length);
            System.arraycopy(holidayChoices, 0, choices, dayChoices.length, holidayChoices.length);
            KTSchedule schedule = scheduleDetailFragment.schedule;
            // The index must fall inside the schedule's interval array, otherwise the lookup
            // throws and the catch drops the click without a dialog.
            KTInterval interval = schedule.intervals[this.index];
            // Eleven flags in label order, copied as primitives, so ticking in the dialog changes
            // this array and not the interval's fields.
            boolean[] checked = {interval.monday, interval.tuesday, interval.wednesday, interval.thursday, interval.friday, interval.saturday, interval.sunday, interval.holiday1, interval.holiday2, interval.holiday3, interval.holiday4};
            AlertDialog.Builder builder = new AlertDialog.Builder(scheduleDetailFragment.getActivity());
            builder.setMultiChoiceItems(choices, checked, new IntervalChoiceListener(checked));
            builder.setPositiveButton(scheduleDetailFragment.getResources().getString(R.string.okay), new ReportFilterClickListener(this, interval, checked, choices));
            builder.setNegativeButton(scheduleDetailFragment.getResources().getString(R.string.cancel), new CancelDialogClickListener(3));
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
