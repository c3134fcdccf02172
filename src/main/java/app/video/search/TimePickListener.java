/*
 * Stores a time chosen in a time picker dialog on the video search fragment as the start or the
 * end of the custom range, and shows it formatted in the matching text field. Each pick creates a
 * new Calendar, so a later pick replaces the earlier one rather than editing it.
 */
package app.video.search;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.Sydelin.TorvetorGo.Video.VideoSearchDetailsFragment;

import java.util.Calendar;

public final class TimePickListener implements TimePickerDialog.OnTimeSetListener {

    public final VideoSearchDetailsFragment fragment;
    // 0 sets the range start time, any other value the range end time
    public final int mode;

    public TimePickListener(final VideoSearchDetailsFragment videoSearchDetailsFragment, final int mode) {
        this.mode = mode;
        this.fragment = videoSearchDetailsFragment;
    }

    @Override
    public final void onTimeSet(final TimePicker timePicker, final int hourOfDay, final int minute) {
        // Setting rangeStartCalendar or rangeEndCalendar is what lets SearchClickListener get past
        // its null check for the custom range.
        switch (this.mode) {
            case 0:
                final VideoSearchDetailsFragment videoSearchDetailsFragment = this.fragment;
                // The date stays today, and SearchClickListener reads only the hour and minute
                // from this calendar.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                videoSearchDetailsFragment.rangeStartCalendar = calendar;
                videoSearchDetailsFragment.startTimeEdit.setText(VideoSearchDetailsFragment.formatTime(calendar.getTime()));
                return;
            default:
                final VideoSearchDetailsFragment videoSearchDetailsFragment1 = this.fragment;
                // Same steps as the start branch. The seconds keep the moment of the pick, but
                // they never reach the search window.
                final Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar1.set(Calendar.MINUTE, minute);
                videoSearchDetailsFragment1.rangeEndCalendar = calendar1;
                videoSearchDetailsFragment1.endTimeEdit.setText(VideoSearchDetailsFragment.formatTime(calendar1.getTime()));
        }
    }
}
