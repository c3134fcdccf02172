/*
 * Handles the search button on the video search screen by turning the selected range option into a
 * start and end time, checking them against the current time, and then opening playback. Preset
 * options count back from the moment of the click. The custom option takes the day from the
 * fragment's startCalendar and endCalendar and the hour and minute from rangeStartCalendar and
 * rangeEndCalendar, which TimePickListener fills. When a camera object is set, the two calendars
 * go to openRecordedPlayback; otherwise the connection fields and the GMT time strings go in a
 * Bundle for a new VideoFragment.
 */
package app.video.search;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.Video.VideoFragment;
import com.Sydelin.TorvetorGo.Video.VideoSearchDetailsFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class SearchClickListener implements View.OnClickListener {

    public final VideoSearchDetailsFragment fragment;

    public SearchClickListener(final VideoSearchDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        try {
            // Both start at the moment of the click. For every preset only now is moved, so a
            // preset window always ends at the click.
            Calendar now = Calendar.getInstance();
            Calendar later = Calendar.getInstance();
            switch (fragment.rangeGroup.getCheckedRadioButtonId()) {
                case R.id.radio_range_2:
                    // For example, a click at 10:00 with this option gives a window from 09:45 to
                    // 10:00.
                    now.add(Calendar.MINUTE, -15);
                    break;
                case R.id.radio_range_3:
                    now.add(Calendar.MINUTE, -60);
                    break;
                case R.id.radio_range_1:
                    now.add(Calendar.MINUTE, -5);
                    break;
                case R.id.radio_range_5:
                    now.add(Calendar.HOUR, -24);
                    break;
                case R.id.radio_range_4:
                    now.add(Calendar.HOUR, -4);
                    break;
                case R.id.radio_now:
                    // Custom range: the day comes from the date calendars, the hour and minute from the time calendars
                    if (fragment.startCalendar == null || fragment.rangeEndCalendar == null) {
                        // Without both time picks there is no complete custom range, so the click
                        // does nothing.
                        return;
                    }
                    Boolean valid1 = true;
                    if (fragment.startCalendar.getTimeInMillis() >= fragment.endCalendar.getTimeInMillis() &&
                            fragment.rangeStartCalendar.getTimeInMillis() >= fragment.rangeEndCalendar.getTimeInMillis()) {
                        valid1 = false;
                        Toast.makeText(fragment.getActivity(), R.string.end_time_must_after_start_time, Toast.LENGTH_SHORT).show();
                    }
                    if (valid1) {
                        now.set(Calendar.YEAR, fragment.startCalendar.get(Calendar.YEAR));
                        now.set(Calendar.MONTH, fragment.startCalendar.get(Calendar.MONTH));
                        now.set(Calendar.DAY_OF_MONTH, fragment.startCalendar.get(Calendar.DAY_OF_MONTH));

                        now.set(Calendar.HOUR_OF_DAY, fragment.rangeStartCalendar.get(Calendar.HOUR_OF_DAY));
                        now.set(Calendar.MINUTE, fragment.rangeStartCalendar.get(Calendar.MINUTE));

                        later.set(Calendar.YEAR, fragment.endCalendar.get(Calendar.YEAR));
                        later.set(Calendar.MONTH, fragment.endCalendar.get(Calendar.MONTH));
                        later.set(Calendar.DAY_OF_MONTH, fragment.endCalendar.get(Calendar.DAY_OF_MONTH));

                        later.set(Calendar.HOUR_OF_DAY, fragment.rangeEndCalendar.get(Calendar.HOUR_OF_DAY));
                        later.set(Calendar.MINUTE, fragment.rangeEndCalendar.get(Calendar.MINUTE));

                    }
                    break;
            }
            Bundle bundle = new Bundle();
            // Times are written in GMT with a literal Z, so a 09:45 start in a zone at UTC+2
            // becomes T07:45:00Z. Seconds are never set, so they keep the values from the moment
            // of the click.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            String start = df.format(now.getTime());
            String end = df.format(later.getTime());
            int toastId = 0;
            Calendar c = Calendar.getInstance();
            // The checks run in this order and only the first failure is shown: start in the
            // future, end in the future, end not after start, then a window shorter than 60000 ms.
            // For example, 10:00 to 10:01 passes, while the same hour and minute on the same day
            // fails one of the last two checks.
            if (now.after(c)) {
                toastId = R.string.start_time_later_now;
            } else if (later.after(c)) {
                toastId = R.string.end_time_later_now;
            } else if (later.before(now) || later.equals(now)) {
                toastId = R.string.end_time_must_after_start_time;
            } else if (later.getTimeInMillis() - now.getTimeInMillis() < 1000 * 60) {
                toastId = R.string.video_length_less_than_do_minutes;
            }

            if (toastId != 0) {
                Toast.makeText(fragment.getActivity(), toastId, Toast.LENGTH_SHORT).show();
            } else {
                if (fragment.camera != null) {
                    VideoSearchDetailsFragment.openRecordedPlayback(fragment, now, later);
                } else {
                    // The search bounds passed here are the GMT strings computed above, not the
                    // Calendar objects.
                    bundle.putString("hostUrl", fragment.hostUrl);
                    bundle.putString("serverId", fragment.serverId);
                    bundle.putString("cameraId", fragment.cameraId);
                    bundle.putString("username", fragment.username);
                    bundle.putString("password", fragment.password);
                    bundle.putString("searchStart", start);
                    bundle.putString("searchEnd", end);
                    bundle.putBoolean("isAllowByPass", fragment.allowByPass);
                    bundle.putBoolean("isSearchVideo", true);
                    VideoFragment videoFragment = new VideoFragment();
                    videoFragment.setArguments(bundle);
                    ((MainActivity) fragment.getActivity()).navigateTo(videoFragment);
                }

            }
        } catch (Exception e) {
            // Any exception, such as a failed cast of the activity to MainActivity, is only
            // printed, so the screen stays as it was.
            e.printStackTrace();

        }

    }
}
