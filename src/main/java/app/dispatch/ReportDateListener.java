/*
 * Date callback for the report range in QuickReportsFragment, where firstVisible 1 means the start
 * date is being chosen and 2 the end date. It stores the picked date as year-month-day in
 * sessionKey or userKey. It then opens a 24-hour time picker wired to the fragment's timeListener,
 * starting at 00:00 for the start and at the current time for the end. Any other firstVisible
 * value stores nothing and shows no picker.
 */
package app.dispatch;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.Sydelin.TorvetorGo.reports.QuickReportsFragment;

import java.text.DecimalFormat;
import java.util.Calendar;

public final class ReportDateListener implements DatePickerDialog.OnDateSetListener {

    public ReportDateListener(final QuickReportsFragment fragment) {
        this.fragment = fragment;
    }

    public final QuickReportsFragment fragment;

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String dateTime = null;
        if (fragment.firstVisible == 1) {
            // DatePicker months are zero-based, hence month + 1. DecimalFormat("00") pads to two
            // digits, so month 0 gives 01 and day 7 gives 07, while a four-digit year is
            // unchanged.
            fragment.sessionKey = new DecimalFormat("00").format(year) + "-"
                    + new DecimalFormat("00").format(month + 1) + "-"
                    + new DecimalFormat("00").format(day);
        } else if (fragment.firstVisible == 2) {
            fragment.userKey = year + "-"
                    + new DecimalFormat("00").format(month + 1) + "-"
                    + new DecimalFormat("00").format(day);
        }
        TimePickerDialog timePickerDialog;
        if (fragment.firstVisible == 1) {
            timePickerDialog = new TimePickerDialog(fragment.getActivity(), fragment.timeListener, 0, 0, true);
            dateTime = fragment.getResources().getString(2131755462);
        } else if (fragment.firstVisible == 2) {
            final Calendar cal = Calendar.getInstance();
            timePickerDialog = new TimePickerDialog(fragment.getActivity(), fragment.timeListener,
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
            dateTime = fragment.getResources().getString(2131755210);
        } else {
            timePickerDialog = null;
        }

        if (timePickerDialog != null) {
            timePickerDialog.setTitle(dateTime);
            timePickerDialog.show();
        }
    }
}
