/*
 * Takes the date picked in a DatePickerDialog and writes it as yyyy-MM-dd into the schedule detail
 * fragment's start or end date field, chosen by the action code. For an end date, the text in the
 * start field is parsed and compared first. If the end date is earlier, an alert is shown instead
 * and the field is left unchanged. Any action other than the two handled codes does nothing.
 */
package app.doors;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import app.dispatch.CancelDialogClickListener;

import com.Sydelin.TorvetorGo.Operations.ActionSchedularDetailFragment;
import com.Sydelin.TorvetorGo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class ScheduleDateListener implements DatePickerDialog.OnDateSetListener {
    public final ActionSchedularDetailFragment fragment;
    /**
     * Only 20 and 21 lead to a field being written; any other value makes onDateSet a no-op.
     */
    public final int action;

    public ScheduleDateListener(ActionSchedularDetailFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        try {
            int action = this.action;
            ActionSchedularDetailFragment fragment = this.fragment;
            TextView textView;
            boolean isEndDate;
            try {
                // 20 picks the start date, 21 the end date
                if (action != 20) {
                    if (action != 21) {
                        textView = null;
                        isEndDate = false;
                    } else {
                        textView = fragment.endDateEdit;
                        isEndDate = true;
                    }
                } else {
                    textView = fragment.startDateEdit;
                    isEndDate = false;
                }
                if (textView != null) {
                    // DatePicker months are zero-based, hence month + 1. Padding month 0 to "01"
                    // and day 5 to "05" makes the string match the yyyy-MM-dd pattern parsed
                    // below.
                    String key = String.format(Locale.ENGLISH, "%04d", Integer.valueOf(year)) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.valueOf(month + 1)) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.valueOf(dayOfMonth));
                    Calendar instance = Calendar.getInstance();
                    int currentYear = instance.get(Calendar.YEAR);
                    int currentMonth = instance.get(Calendar.MONTH);
                    int currentDay = instance.get(Calendar.DAY_OF_MONTH);
                    String.format(Locale.ENGLISH, "%04d", Integer.valueOf(currentYear));
                    String.format(Locale.ENGLISH, "%02d", Integer.valueOf(currentMonth + 1));
                    String.format(Locale.ENGLISH, "%02d", Integer.valueOf(currentDay));
                    boolean valid = true;
                    if (isEndDate) {
                        // The start date is read from its field at the moment the end date is
                        // picked, so the comparison uses whatever text that field holds then.
                        String text = fragment.startDateEdit.getText().toString();
                        // A date that cannot be compared is still accepted
                        try {
                            // key always has content here, so in practice this only skips the
                            // check when the start field is empty, and the end date is then
                            // accepted unchecked.
                            if (!key.equals("") && !text.equals("")) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                // before is strict, so an end date equal to the start date counts
                                // as valid.
                                if (simpleDateFormat.parse(key).before(simpleDateFormat.parse(text)))
                                    valid = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!valid) {
                        // The alert is built on the fragment's activity. Because
                        // setCancelable(false) is set, only its cancel button closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                        builder.setTitle("").setMessage(fragment.getResources().getString(R.string.EndDateBeforeStartDate)).setCancelable(false)
                                .setNegativeButton(fragment.getResources().getString(R.string.cancel), new CancelDialogClickListener(29));
                        builder.create().show();
                    } else {
                        // Only a date that passed the check reaches the field.
                        textView.setText(key);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
