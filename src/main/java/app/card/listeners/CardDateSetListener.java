/*
 * Writes the date picked in a DatePickerDialog into one card detail field, chosen by the type code
 * the listener was built with, and adjusts the status hints for the start and end dates. Codes 20
 * and 21 address startDateEdit and endDateEdit, and codes 10 to 14 address endDate1 to endDate5.
 * Every code other than 20 and 21 then calls showHourPicker with the same code. An unknown code
 * writes nothing but still reaches showHourPicker.
 */
package app.card.listeners;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;

import java.util.Calendar;
import java.util.Locale;

public final class CardDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final CardDetailFragment fragment;
    /**
     * Field code shared with CardDetailClickListener, CardDialogClickListener and
     * NumberPickerDialogListener.
     */
    public final int type;

    public CardDateSetListener(final CardDetailFragment fragment, final int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        try {
            String str = "";
            TextView et = null;
            // 1 marks the start date and 2 the end date. 0 leaves the status hints untouched for
            // the endDate1 to endDate5 fields.
            int listselected = 0;
            switch (this.type) {
                case 20:
                    et = this.fragment.startDateEdit;
                    listselected = 1;
                    break;
                case 21:
                    et = this.fragment.endDateEdit;
                    listselected = 2;
                    break;
                case 10:
                    et = this.fragment.endDate1;
                    break;
                case 11:
                    et = this.fragment.endDate2;
                    break;
                case 12:
                    et = this.fragment.endDate3;
                    break;
                case 13:
                    et = this.fragment.endDate4;
                    break;
                case 14:
                    et = this.fragment.endDate5;
                    break;
            }
            if (et != null) {
                // Builds yyyy-MM-dd with zero padding. DatePicker months count from zero, so
                // monthOfYear 2 with dayOfMonth 5 gives the month-day part 03-05. Locale.ENGLISH
                // keeps the digits ASCII.
                str = String.format(Locale.ENGLISH, "%04d", year) + "-" + String.format(Locale.ENGLISH, "%02d", monthOfYear + 1) + "-" + String.format(Locale.ENGLISH, "%02d", dayOfMonth);
                et.setText(str);
                // "Today" here is plain device time, with no StaticDatas.serverTimeOffsetHours as in
                // CardExpiryItemSelectedListener.
                if (listselected == 1) {
                    final Calendar c = Calendar.getInstance();
                    final int year2 = c.get(Calendar.YEAR);
                    final int month2 = c.get(Calendar.MONTH);
                    final int day2 = c.get(Calendar.DAY_OF_MONTH);
                    // When isDateAfter(chosen start, today) holds, the pending text is shown and
                    // the to-be-activated text is hidden. Otherwise both hints keep their current
                    // visibility.
                    if (CardDetailFragment.isDateAfter(str, String.format(Locale.ENGLISH, "%04d", year2) + "-" + String.format(Locale.ENGLISH, "%02d", month2 + 1) + "-" + String.format(Locale.ENGLISH, "%02d", day2))) {
                        this.fragment.pendingStatusText.setVisibility(View.VISIBLE);
                        this.fragment.toBeActivatedText.setVisibility(View.GONE);
                    }
                } else if (listselected == 2) {
                    final Calendar c = Calendar.getInstance();
                    final int year2 = c.get(Calendar.YEAR);
                    final int month2 = c.get(Calendar.MONTH);
                    final int day2 = c.get(Calendar.DAY_OF_MONTH);
                    // When isDateAfter(today, chosen end) holds, both hints are hidden and the
                    // status spinner is set to position 3. The meaning of that entry depends on
                    // the spinner's adapter.
                    if (CardDetailFragment.isDateAfter(String.format(Locale.ENGLISH, "%04d", year2) + "-" + String.format(Locale.ENGLISH, "%02d", month2 + 1) + "-" + String.format(Locale.ENGLISH, "%02d", day2), str)) {
                        this.fragment.pendingStatusText.setVisibility(View.GONE);
                        this.fragment.toBeActivatedText.setVisibility(View.GONE);
                        this.fragment.cardStatusSpinner.setSelection(3);
                    }
                }
            }
            // Start and end dates stay date-only. Every other code goes on to the hour picker
            // after its date has been written.
            if (this.type != 20 && this.type != 21) {
                CardDetailFragment.showHourPicker(this.fragment, this.type);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
