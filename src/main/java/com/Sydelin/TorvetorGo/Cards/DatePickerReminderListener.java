/*
 * Handles OK on the access level's date dialog. It stores the picked day in the secondary access
 * level as "yyyy-MM-dd 00:00:00", marks the owner's start date as set, restyles the calendar
 * button and closes the dialog. All the state it uses lives in the fragment it was built with.
 */
package com.Sydelin.TorvetorGo.Cards;

import android.content.DialogInterface;
import android.widget.DatePicker;

import com.Sydelin.TorvetorGo.R;

import java.util.Locale;

public final class DatePickerReminderListener implements DialogInterface.OnClickListener {
    public final CardSecondaryAccesslevelsFragment.DatePickerAccessLevelFragment fragment;

    public DatePickerReminderListener(CardSecondaryAccesslevelsFragment.DatePickerAccessLevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // dateEnabled is reset to "0" before the date is stored.
            fragment.secondaryAccessLevel.dateEnabled = "0";
            DatePicker datePicker = fragment.dialog.getDatePicker();
            // getMonth is zero-based, hence the + 1. Each field is zero-padded, so month index 2
            // gives "03" and day 5 gives "05".
            String dateText = String.format(Locale.ENGLISH, "%04d", datePicker.getYear()) + "-" +
                    String.format(Locale.ENGLISH, "%02d", datePicker.getMonth() + 1) + "-" +
                    String.format(Locale.ENGLISH, "%02d", datePicker.getDayOfMonth());
            fragment.secondaryAccessLevel.date = dateText + " 00:00:00";
            fragment.owner.startDateSet = true;

            if(fragment.secondaryAccessLevel.dateEnabled != null && fragment.secondaryAccessLevel.dateEnabled.equals("1")){
                fragment.calendarButton.setBackgroundResource(R.drawable.button_highlighted_background);
            }
            else {
                fragment.calendarButton.setBackgroundResource(R.drawable.card_normal_heighlighted);
            }
            // An exception in any earlier step skips this dismiss and leaves the dialog open.
            fragment.dialog.dismiss();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
