/*
 * Routes every stepper and picker button of an ActionSchedularDetailFragment through one click
 * listener, with the int given at construction choosing the branch. Hour and minute steppers call
 * the fragment's static increment and decrement helpers with the edit field to change. The
 * recurring count is stepped here directly within 1–99. The remaining codes open the fragment's
 * number picker or date picker with fixed arguments. Exceptions from the steppers are printed and
 * swallowed, so a bad field value leaves the screen unchanged.
 */
package app.doors;

import android.view.View;

import com.Sydelin.TorvetorGo.Operations.ActionSchedularDetailFragment;

public final class ActionScheduleButtonListener
implements View.OnClickListener {
    /**
     * Selects the target: 0 to 18 each have a branch below, and every other value falls to the
     * default branch.
     */
    public final int action;
    /**
     * Fragment whose edit fields and static helpers every branch works on.
     */
    public final ActionSchedularDetailFragment fragment;

    public ActionScheduleButtonListener(ActionSchedularDetailFragment actionSchedularDetailFragment, int action) {
        this.action = action;
        this.fragment = actionSchedularDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            // Any unlisted action value, such as 19 or a negative number, lowers the start minute.
            default: {
                try {
                    ActionSchedularDetailFragment.decrementMinute(this.fragment, this.fragment.startMinuteEdit);
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            case 18: {
                try {
                    ActionSchedularDetailFragment.incrementMinute(this.fragment, this.fragment.startMinuteEdit);
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            case 17: {
                try {
                    ActionSchedularDetailFragment.decrementHour(this.fragment, this.fragment.endHourEdit);
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            case 16: {
                try {
                    ActionSchedularDetailFragment.incrementHour(this.fragment, this.fragment.endHourEdit);
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            case 15: {
                try {
                    ActionSchedularDetailFragment.decrementHour(this.fragment, this.fragment.startHourEdit);
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            case 14: {
                try {
                    ActionSchedularDetailFragment.incrementHour(this.fragment, this.fragment.startHourEdit);
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            case 13: {
                ActionSchedularDetailFragment actionSchedularDetailFragment = this.fragment;
                try {
                    // An empty count is seeded with 1 instead of being stepped. Otherwise the
                    // value drops by one but never below 1, so 5 becomes 4 while 1 stays 1.
                    if (actionSchedularDetailFragment.recurringCountEdit.getText().toString().isEmpty()) {
                        actionSchedularDetailFragment.recurringCountEdit.getText().append("1");
                        return;
                    }
                    if (Integer.parseInt(actionSchedularDetailFragment.recurringCountEdit.getText().toString()) <= 1) return;
                    actionSchedularDetailFragment.recurringCountEdit.setText(String.valueOf(Integer.parseInt(actionSchedularDetailFragment.recurringCountEdit.getText().toString()) - 1));
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            case 12: {
                ActionSchedularDetailFragment actionSchedularDetailFragment = this.fragment;
                try {
                    if (actionSchedularDetailFragment.recurringCountEdit.getText().toString().isEmpty()) {
                        actionSchedularDetailFragment.recurringCountEdit.getText().append("1");
                        return;
                    }
                    // Mirrors the decrement case with an upper bound: 98 becomes 99, and 99 or
                    // more is left as is. This is the same 1–99 range that ActionCountTextWatcher
                    // clamps typed text to.
                    if (Integer.parseInt(actionSchedularDetailFragment.recurringCountEdit.getText().toString()) >= 99) return;
                    actionSchedularDetailFragment.recurringCountEdit.setText(String.valueOf(Integer.parseInt(actionSchedularDetailFragment.recurringCountEdit.getText().toString()) + 1));
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            // Cases 10 and 11 open the same picker with identical arguments. Cases 6 and 7 are the
            // only picker calls that pass true as the last argument.
            case 11: {
                ActionSchedularDetailFragment.showNumberPickerDialog(this.fragment, 14, false);
                return;
            }
            case 10: {
                ActionSchedularDetailFragment.showNumberPickerDialog(this.fragment, 14, false);
                return;
            }
            case 9: {
                ActionSchedularDetailFragment.showNumberPickerDialog(this.fragment, 13, false);
                return;
            }
            case 8: {
                ActionSchedularDetailFragment.showNumberPickerDialog(this.fragment, 12, false);
                return;
            }
            case 7: {
                ActionSchedularDetailFragment.showNumberPickerDialog(this.fragment, 11, true);
                return;
            }
            case 6: {
                ActionSchedularDetailFragment.showNumberPickerDialog(this.fragment, 10, true);
                return;
            }
            // Cases 4 and 5 open the date picker with 20 and 21 respectively.
            case 5: {
                ActionSchedularDetailFragment.showDatePicker(this.fragment, 21);
                return;
            }
            case 4: {
                ActionSchedularDetailFragment.showDatePicker(this.fragment, 20);
                return;
            }
            // Cases 2 and 3 step endSecondEdit with the same minute helpers used for the minute
            // fields.
            case 3: {
                try {
                    ActionSchedularDetailFragment.decrementMinute(this.fragment, this.fragment.endSecondEdit);
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            case 2: {
                try {
                    ActionSchedularDetailFragment.incrementMinute(this.fragment, this.fragment.endSecondEdit);
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            case 1: {
                try {
                    ActionSchedularDetailFragment.decrementMinute(this.fragment, this.fragment.endMinuteEdit);
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            // Case 0 has no statements and no return, so it leaves the switch. It is the only path
            // to the end-minute increment below, because every other branch returns inside the
            // switch.
            case 0: 
        }
        try {
            ActionSchedularDetailFragment.incrementMinute(this.fragment, this.fragment.endMinuteEdit);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
}
