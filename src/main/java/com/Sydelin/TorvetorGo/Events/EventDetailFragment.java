/*
 * Shows the details of one event and, when the event has a DVR and video is enabled, opens a video
 * search around the event's time. The public event field must be set before the view is created,
 * because onCreateView reads it to fill the icon, the text lines and the video block. The video
 * button is handed to a VideoClickListener that receives this fragment. playEventVideo turns the
 * event time into a two-minute GMT search window and adds a VideoFragment configured through a
 * Bundle of DVR and camera values.
 */
package com.Sydelin.TorvetorGo.Events;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.Video.VideoFragment;
import com.Sydelin.TorvetorGo.objects.KTCamera;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.objects.KTEvent;

import listeners.VideoClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventDetailFragment extends Fragment {

    /**
     * Read by onCreateView and playEventVideo. If it is null when the view is built, the first
     * access throws, the exception is caught, and the view is returned only partly filled.
     */
    public KTEvent event;

    /**
     * Hides five host toolbar actions while this fragment is shown; the cast requires the host to
     * be MainActivity.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ((MainActivity) getActivity()).hidePlaybackItem();
        ((MainActivity) getActivity()).hideAddItem();
        ((MainActivity) getActivity()).hideRefreshItem();
        ((MainActivity) getActivity()).hideDeleteItem();
        ((MainActivity) getActivity()).hideSaveItem();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any failure while logging is caught, so it cannot stop the fragment from attaching.
        try {
            GlobalApplication.logEvent("Events_Details", "Events - Details");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {

        // Without this call onPrepareOptionsMenu would not run, and the host's toolbar items would
        // stay visible.
        setHasOptionsMenu(true);
//inflate the layout
        View rootView = null;
        try {
            rootView = inflate.inflate(R.layout.event_detail_layout, container, false);

            ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
            // MULTIPLY tints the bar with the theme color, and a fixed progress of 100 draws it
            // full.
            progressBar.getProgressDrawable().setColorFilter( Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY );
            progressBar.setProgress(100);

            ImageView iconImage = rootView.findViewById(R.id.iconImage);
            // An unknown or null type code gives 0 from iconForCode.
            iconImage.setImageResource(iconForCode(event.type));

            TextView eventTitle = rootView.findViewById(R.id.eventTitle);
            // The title view shows the event date, and the view below it shows the description.
            eventTitle.setText(event.eventDate);

            TextView dateText = rootView.findViewById(R.id.dateText);
            dateText.setText(event.description);

            TextView secondLineLabel = rootView.findViewById(R.id.secondLineLabel);
            // Joins the non-empty details with ", ". For example, "Zone 2", "", "Door", "" gives
            // "Zone 2, Door", and an empty first detail with a second of "Door" gives ", Door". A
            // null detail throws here, so the video setup below is skipped.
            secondLineLabel.setText(""
                    + (event.firstDetail.equalsIgnoreCase("") ? "" : event.firstDetail)
                    + (event.secondDetail.equalsIgnoreCase("") ? "" : ", " + event.secondDetail)
                    + (event.thirdDetail.equalsIgnoreCase("") ? "" : ", " + event.thirdDetail)
                    + (event.fourthDetail.equalsIgnoreCase("") ? "" : ", " + event.fourthDetail)
            );

            FrameLayout videoLayout = rootView.findViewById(R.id.videoLayout);
            // The video block starts hidden. It is shown only when the event has a DVR and the
            // session may watch video.
            videoLayout.setVisibility(View.GONE);
            // Both conditions are needed: a missing DVR, or video turned off for the session,
            // leaves the block hidden.
            if (event.dvr != null &&
                    StaticDatas.videoEnabled) {

                videoLayout.setVisibility(View.VISIBLE);
                Button videoButton = rootView.findViewById(R.id.videoButton);
                ImageView arrowImage = rootView.findViewById(R.id.arrowImage);

                // The listener receives this fragment along with the button and arrow views, so
                // the click is handled outside this class.
                videoButton.setOnClickListener(new VideoClickListener(EventDetailFragment.this, videoButton, arrowImage, EventDetailFragment.this));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Builds the search window from the event's time and the DVR's settings. Any parse failure
     * falls back to the current time, so the video screen still opens.
     */
    public void playEventVideo(KTDVR dvr, KTCamera camera) {
        try {
            VideoFragment videoFragment = new VideoFragment();

            Date recordedDate = null;
            try {
                String date = event.utcDate;

                // A non-empty utcDate is preferred and used as is, read as GMT with slashes.
                // Otherwise eventDate, read as GMT with dashes, is moved by the DVR's time zone
                // offset.
                if (!TextUtils.isEmpty(date)) {
                    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                    serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    recordedDate = serverDateFormat.parse(date);
                } else {
                    String dateEvent = event.eventDate;
                    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    recordedDate = serverDateFormat.parse(dateEvent);

// Time zone offset of the DVR, given in hours
                    int secondsOffset = 0;
                    try {
                        secondsOffset = (int)(3600*Double.parseDouble(event.dvr.timeZoneOffset));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(recordedDate);
                    // Calendar.add carries the shift across minute, hour and day boundaries.
                    cal.add(Calendar.SECOND, secondsOffset);
                    recordedDate = cal.getTime();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            isoFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            // This is reached when neither date string could be parsed; the search then centres on
            // the current time.
            if (recordedDate == null) {
                SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                recordedDate = new Date();
            }

// Prepare start and end dates (recordedDate - 1 * 60000L, recordedDate + 1 * 60000L)
            Calendar cal = Calendar.getInstance();
            cal.setTime(recordedDate);
            // For example, 14:05:37 becomes 14:05:00, so the search runs from 14:04:00Z to
            // 14:06:00Z.
            cal.set(Calendar.SECOND, 0);
            Date d = cal.getTime();

            Date startDate = new Date(d.getTime() - 1 * 60000L);
            Date endDate = new Date(d.getTime() + 1 * 60000L);

// Prepare arguments
            Bundle args = new Bundle();

            // These keys are read by VideoFragment. Note that the camera's address is sent as
            // cameraId, and its enabled flag is sent as the PTZ flag.
            args.putBoolean("fromEventsPage", true);
            args.putString("searchStart", isoFormat.format(startDate));
            args.putString("searchEnd", isoFormat.format(endDate));
            args.putBoolean("isSearchVideo", true);
            args.putString("hostUrl", dvr.hostUrl);
            args.putString("serverId", dvr.serverId);
            args.putString("cameraId", camera.address);
            args.putString("username", dvr.username);
            args.putString("password", dvr.password);
            args.putBoolean("supportsMechanicalPtz", camera.enabled);

            videoFragment.setArguments(args);

// Start fragment
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // add is used rather than replace, so this fragment stays underneath the video. No
            // back stack entry is recorded.
            transaction.add(R.id.container, videoFragment, "videoFragment");
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the type codes "0" to "11" to fixed image resource values and returns 0 for any other
     * code. A null code makes the String switch throw NullPointerException, which is caught, and 0
     * is returned.
     */
    public static int iconForCode(String code) {
        try {
            switch (code) {
                case "0":
                    return 2131230844;
                case "1":
                    return 2131230845;
                case "2":
                    return 2131230848;
                case "3":
                    return 2131230849;
                case "4":
                    return 2131230850;
                case "5":
                    return 2131230851;
                case "6":
                    return 2131230852;
                case "7":
                    return 2131230853;
                case "8":
                    return 2131230854;
                case "9":
                    return 2131230855;
                case "10":
                    return 2131230846;
                case "11":
                    return 2131230847;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
