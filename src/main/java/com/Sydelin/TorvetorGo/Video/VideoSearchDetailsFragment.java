/*
 * Lets the user choose a time range for video playback. onCreateView inflates the form, routes the
 * field and radio clicks to onClick, hands the search button to SearchClickListener, and reads the
 * camera connection from the arguments. onClick hides the custom options for the preset range
 * radios. For radioNow it fills in the last minute, and for the date and time fields it opens
 * picker dialogs. Dates come back through onDateSet and times through the two TimePickListener
 * instances, so the chosen values live in public fields. openRecordedPlayback turns two calendars
 * into a UTC range and opens RecordedFragment for a VEDVRCamera.
 */
package com.Sydelin.TorvetorGo.Video;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.video.search.SearchClickListener;
import app.video.search.TimePickListener;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class VideoSearchDetailsFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Null when inflation or view lookup fails in onCreateView.
     */
    public View rootView;

    public EditText startDateEdit;
    public EditText endDateEdit;
    public EditText startTimeEdit;
    public EditText endTimeEdit;

    public Button searchButton;

    public LinearLayout optionsPanel;

    public RadioGroup rangeGroup;
    public RadioButton radioRange1;
    public RadioButton radioRange2;
    public RadioButton radioRange3;
    public RadioButton radioRange4;
    public RadioButton radioRange5;
    public RadioButton radioNow;

    /**
     * Set by radioNow or by a date pick; onDateSet replaces the whole Calendar each time.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;

    /**
     * Only radioNow sets these, and it uses the same objects as startCalendar and endCalendar, so
     * changing one pair changes the other until onDateSet replaces an object.
     */
    public Calendar rangeStartCalendar;
    public Calendar rangeEndCalendar;

    /**
     * Kept so that onDateSet can tell which dialog fired by comparing DatePicker instances.
     */
    public DatePickerDialog startDatePicker;
    public DatePickerDialog endDatePicker;

    /**
     * Set only when the arguments carry isEvveLorCamera; openRecordedPlayback depends on it.
     */
    public VEDVRCamera camera;
    public String hostUrl;
    public String serverId;
    public String cameraId;
    public String username;
    public String password;
    public Boolean allowByPass;

    /**
     * One listener per time field, told apart by the second argument.
     */
    public final TimePickListener startTimeListener = new TimePickListener(this, 0);
    public final TimePickListener endTimeListener = new TimePickListener(this, 1);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A logging failure is printed and swallowed so that attaching continues.
            GlobalApplication.logEvent("Video_Search_Details", "Video Search - Details");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Any preset range radio hides the custom options and returns before any calendar is
        // touched.
        if (v == radioRange1 || v == radioRange2 || v == radioRange3 || v == radioRange4 || v == radioRange5) {
            optionsPanel.setVisibility(View.GONE);
            optionsPanel.animate().alpha(0.0f).setDuration(500);
            return;
        }

        // Reached for radioNow and for the four date and time fields, so these always reveal the
        // panel.
        optionsPanel.setVisibility(View.VISIBLE);
        optionsPanel.animate().alpha(1.0f).setDuration(500);

        // Example: at 14:30 this holds 14:29, so radioNow yields the range 14:29 to 14:30.
        Calendar minuteBehindCal = Calendar.getInstance();
        minuteBehindCal.add(Calendar.MINUTE, -1);

        // The earliest date allowed in the pickers: January 1 of the year ten years before now, so
        // year Y gives January 1 of Y-10.
        Calendar minYearDate = Calendar.getInstance();
        minYearDate.add(Calendar.YEAR, -10);
        minYearDate.set(Calendar.MONTH, 0);
        minYearDate.set(Calendar.DAY_OF_MONTH, 1);

        // Now; this is the latest date the pickers allow and the default for the end time.
        Calendar endCal = Calendar.getInstance();

        if (v == radioNow) {
            startDateEdit.setText(formatDate(minuteBehindCal.getTime()));
            startTimeEdit.setText(formatTime(minuteBehindCal.getTime()));
            endDateEdit.setText(formatDate(endCal.getTime()));
            endTimeEdit.setText(formatTime(endCal.getTime()));

            startCalendar = minuteBehindCal;
            endCalendar = endCal;

            rangeStartCalendar = minuteBehindCal;
            rangeEndCalendar = endCal;
        } else if (v == startDateEdit) {
            FragmentActivity parent = getActivity();
            DatePickerDialog.OnDateSetListener listener = this;
            // Both date dialogs open on today, not on a date chosen earlier.
            int year = endCal.get(Calendar.YEAR);
            int month = endCal.get(Calendar.MONTH);
            int day = endCal.get(Calendar.DATE);
            startDatePicker = new DatePickerDialog(parent, listener, year, month, day);
            startDatePicker.getDatePicker().setMinDate(minYearDate.getTime().getTime());
            // A maximum of now stops a future start date from being picked.
            startDatePicker.getDatePicker().setMaxDate(endCal.getTime().getTime());
            startDatePicker.show();
        } else if (v == endDateEdit) {
            FragmentActivity parent = getActivity();
            DatePickerDialog.OnDateSetListener listener = this;
            int year = endCal.get(Calendar.YEAR);
            int month = endCal.get(Calendar.MONTH);
            int day = endCal.get(Calendar.DATE);
            endDatePicker = new DatePickerDialog(parent, listener, year, month, day);
            endDatePicker.getDatePicker().setMinDate(minYearDate.getTime().getTime());
            // Same bounds as the start picker, so the end can't be in the future, but nothing here
            // keeps it after the start.
            endDatePicker.getDatePicker().setMaxDate(endCal.getTime().getTime());
            endDatePicker.show();
        } else if (v == startTimeEdit) {
            FragmentActivity parent = getActivity();
            // The start-time dialog opens at one minute ago in 24-hour mode, matching the radioNow
            // default.
            int hour = minuteBehindCal.get(Calendar.HOUR_OF_DAY);
            int minute = minuteBehindCal.get(Calendar.MINUTE);
            TimePickListener listener = startTimeListener;
            new TimePickerDialog(parent, listener, hour, minute, true).show();
        } else if (v == endTimeEdit) {
            FragmentActivity parent = getActivity();
            int hour = endCal.get(Calendar.HOUR_OF_DAY);
            int minute = endCal.get(Calendar.MINUTE);
            TimePickListener listener = endTimeListener;
            new TimePickerDialog(parent, listener, hour, minute, true).show();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // getInstance keeps the current time of day, so only the date changes; month is zero-based
        // as DatePicker delivers it, which matches Calendar.MONTH.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        // The comparison is by identity, so each branch holds only for the most recently created
        // dialog of that kind.
        if (startDatePicker != null && datePicker == startDatePicker.getDatePicker()) {
            startDateEdit.setText(formatDate(cal.getTime()));
            startCalendar = cal;
        } else if (endDatePicker != null && datePicker == endDatePicker.getDatePicker()) {
            endDateEdit.setText(formatDate(cal.getTime()));
            endCalendar = cal;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        // Any exception below leaves rootView as it stood, possibly null, and is only printed.
        rootView = null;

        try {
            rootView = inflater.inflate(R.layout.kt_frag_video_search_details, container, false);

            startDateEdit = rootView.findViewById(R.id.edit_start_date);
            startTimeEdit = rootView.findViewById(R.id.edit_start_time);
            endDateEdit = rootView.findViewById(R.id.edit_end_date);
            endTimeEdit = rootView.findViewById(R.id.edit_end_time);

            searchButton = rootView.findViewById(R.id.button_search_cameras);

            optionsPanel = rootView.findViewById(R.id.options_panel);
            // The panel starts gone and fully transparent so that the first reveal fades in from
            // alpha 0.
            optionsPanel.setVisibility(View.GONE);
            optionsPanel.setAlpha(0.0f);

            rangeGroup = rootView.findViewById(R.id.radio_group_range);
            radioRange1 = rootView.findViewById(R.id.radio_range_1);
            radioRange2 = rootView.findViewById(R.id.radio_range_2);
            radioRange3 = rootView.findViewById(R.id.radio_range_3);
            radioRange4 = rootView.findViewById(R.id.radio_range_4);
            radioRange5 = rootView.findViewById(R.id.radio_range_5);
            radioNow = rootView.findViewById(R.id.radio_now);

            startDateEdit.setOnClickListener(this);
            startTimeEdit.setOnClickListener(this);
            endDateEdit.setOnClickListener(this);
            endTimeEdit.setOnClickListener(this);

            searchButton.setOnClickListener(new SearchClickListener(this));

            radioRange1.setOnClickListener(this);
            radioRange2.setOnClickListener(this);
            radioRange3.setOnClickListener(this);
            radioRange4.setOnClickListener(this);
            radioRange5.setOnClickListener(this);
            radioNow.setOnClickListener(this);

            // toggle checks the first range radio without firing onClick, so the options panel
            // stays hidden at first.
            radioRange1.toggle();

            ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
            // themeColor must be a colour string that Color.parseColor accepts; otherwise the
            // exception skips the argument reading below.
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            progressBar.setProgress(100);

            Bundle args = getArguments();
            // Empty defaults mean the string fields are never null, whether the arguments are
            // missing or the camera is a VEDVR one.
            hostUrl = "";
            cameraId = "";
            username = "";
            password = "";
            serverId = "";
            allowByPass = false;
            if (args != null) {
                // When isEvveLorCamera is true, VEDVRCamera.fromBundle parses the arguments and
                // the connection strings stay empty.
                boolean isEvveLorCamera = getArguments().containsKey("isEvveLorCamera") && getArguments().getBoolean("isEvveLorCamera");
                if (isEvveLorCamera) {
                    camera = VEDVRCamera.fromBundle(args);
                } else {
                    hostUrl = args.getString("hostUrl", "");
                    args.getString("sessionId", "");
                    cameraId = args.getString("cameraId", "");
                    serverId = args.getString("serverId", "");
                    username = args.getString("username", "");
                    password = args.getString("password", "");
                    allowByPass = args.getBoolean("isAllowByPass", false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the toolbar actions that don't apply to this screen.
        super.onPrepareOptionsMenu(menu);
        ((MainActivity) getActivity()).hidePlaybackItem();
        ((MainActivity) getActivity()).hideAddItem();
        ((MainActivity) getActivity()).hideRefreshItem();
        ((MainActivity) getActivity()).hideSaveItem();
        ((MainActivity) getActivity()).hideDeleteItem();
    }

    /**
     * Formats cal1 and cal2 in GMT as an 8-digit date, a T, a 6-digit time and a Z, then joins
     * them with "-" to form the range passed to RecordedFragment. The stream URI comes from
     * camera.dvr. A null URI, or any exception, shows a toast and goes back, but only while the
     * fragment is attached to an activity.
     */
    public static void openRecordedPlayback(VideoSearchDetailsFragment detailsFragment, Calendar cal1, Calendar cal2) {
        try {
            SimpleDateFormat simpleCLOUD = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            simpleCLOUD.setTimeZone(TimeZone.getTimeZone("GMT"));
            String t1 = simpleCLOUD.format(cal1.getTime());

            SimpleDateFormat simpleCLOUD2 = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            simpleCLOUD2.setTimeZone(TimeZone.getTimeZone("GMT"));
            String t2 = simpleCLOUD2.format(cal2.getTime());

            String x_range = t1 + "-" + t2;

            // Null when camera, its dvr or its camera entry is missing, because uriOfRecordedVideo
            // swallows the exception.
            String vedvrUri = uriOfRecordedVideo(detailsFragment.camera);
            if (vedvrUri == null) {
                if (detailsFragment.getActivity() != null) {
                    Toast.makeText(detailsFragment.getActivity(), R.string.Mobotix_Video_Stream_Not_Available, Toast.LENGTH_LONG).show();
                    detailsFragment.getActivity().onBackPressed();
                }
            } else {
                VEDVRCamera camera = detailsFragment.camera;
                // Reaching this line means uriOfRecordedVideo read camera.dvr without failing, so
                // camera and dvr are not null here.
                Fragment playbackFragment = RecordedFragment.newInstance(vedvrUri, camera.dvr.username, camera.dvr.password, x_range, "video_search", camera);
                if (detailsFragment.getActivity() != null) {
                    ((MainActivity) detailsFragment.getActivity()).navigateTo(playbackFragment);
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            if (detailsFragment.getActivity() != null) {
                Toast.makeText(detailsFragment.getActivity(), detailsFragment.getString(R.string.Get_Recorded_Video_Failed), Toast.LENGTH_LONG).show();
                detailsFragment.getActivity().onBackPressed();
            }
        }
    }

    private static String uriOfRecordedVideo(VEDVRCamera camera) {
        String str = null;
        try {
            KTDVR dvr = camera.dvr;
            str = String.format("rtsp://%s:%s/media/%d/video/1", dvr.host, dvr.rtspPort, camera.getCamera().index + 1);
        } catch (Exception e) {
            e.getMessage();
        }
        return str;
    }

    /**
     * Formats as MM/dd/yyyy in the device's default time zone, so March 5 becomes 03/05 followed
     * by the year; a null date is caught and gives "00:00".
     */
    public static String formatDate(Date d) {
        try {
            SimpleDateFormat simple = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            return simple.format(d.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "00:00";
    }

    /**
     * Formats 24-hour HH:mm in the default time zone, so 2:05 pm becomes 14:05; a null date gives
     * "00:00".
     */
    public static String formatTime(Date d) {
        try {
            SimpleDateFormat simple = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            return simple.format(d.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "00:00";
    }


}
