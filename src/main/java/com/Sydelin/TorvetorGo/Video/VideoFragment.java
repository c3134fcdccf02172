/*
 * Shows a camera's live stream or a recorded search as a playable clip, with pan/tilt/zoom buttons
 * for live view and speed, pause and scrubbing controls for search playback. setArguments records
 * the search, home and events flags first, onCreateView binds the views, and the static login then
 * reads the connection arguments and sends the login request, passing the fragment and video panel
 * to its callback. For search video, a type 10 result starts the panel and posts frameUpdater;
 * each received frame then triggers timestamp, frame-number and play-speed queries whose answers
 * return through onResult. Play speed, the pending-step state and the stall count are shared by
 * the buttons, the seek bar callbacks and onResult, and setPlaySpeed is the one place that changes
 * speed and tells the server. Every request goes through AQuery, or through OkHttp when
 * isAllowByPass is set.
 */
package com.Sydelin.TorvetorGo.Video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import listeners.FragmentPreDrawListener;
import app.video.search.AcceptAllHostnameVerifier;
import app.video.search.AjaxJsonCallback;
import app.video.search.TrustAllCertificates;
import app.ui.callbacks.UiActionRunnable;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.androidquery.AQuery;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * One instance handles button clicks, PTZ touches, panel events, JSON results and seek bar
 * changes; onCreateView registers it for each of these.
 */
public class VideoFragment extends Fragment implements View.OnTouchListener, View.OnClickListener,
		ExacqVideoPanel_Android.ExacqVideoPanelEventListener, ExacqJsonHelper.ExacqJsonRequestListener,
		SeekBar.OnSeekBarChangeListener, VideoPlaybackFragment {

    /**
     * Base URL; login.web, ptz.web, step.web and playspeed.web are appended to it as path
     * segments.
     */
    public String hostUrl;
    /**
     * login resets this to empty, and sendPtzCommand does nothing while it is empty.
     */
    public String sessionId;
    public String cameraId;
    public String serverId;
    public String username;
    public String password;
    public View rootView;
    public ProgressBar progressBar;
    public ExacqVideoPanel_Android videoPanel;
    public FrameLayout ptzLayout;
    public LinearLayout speedLayout;
    public SeekBar seekBar;
    public TextView speedText;
    public TextView timeText;
    public Button fastReverseButton;
    public Button reverseButton;
    public Button pauseButton;
    public Button playButton;
    public Button fastForwardButton;
    /**
     * fromHomePage and fromEventsPage are set in setArguments, not login; when either is true,
     * showStreamError stays on the page and onPrepareOptionsMenu hides the search controls.
     */
    public boolean fromPresetsPage;
    public boolean fromHomePage;
    public boolean fromEventsPage;
    public boolean isSearchVideo;
    /**
     * Controls PTZ layout visibility, whether onTouch reacts, and whether sendPtzCommand sends
     * anything.
     */
    public boolean supportsMechanicalPtz;
    /**
     * When true, every request in this class goes through OkHttp instead of AQuery; the flag is
     * also passed to the panel, the helper queries and the fragments created here.
     */
    public boolean isAllowByPass;

    /* Video search stuff. */
    public String searchStart;
    public String searchEnd;
    /**
     * Filled from the type 10 result; sent as the search_id query on step and speed requests,
     * passed to the helper fetches, and logged out in onDestroy.
     */
    public String searchId;
    /**
     * Becomes the seek bar maximum; reaching frame count minus one pauses playback.
     */
    public int searchFrameCount;
    public int currentFrame;
    /**
     * Set when a drag starts; while true, onFrameReceived skips the frame-number and speed queries
     * so the seek bar is not moved under the finger.
     */
    public boolean isTrackingTouch;
    /**
     * Only one step request is in flight at a time; while this is set, stepToFrame stores the
     * newest target in pendingStepFrame and pendingStepFlag instead of sending it.
     */
    public boolean isStepPending;
    /**
     * -1 means no step is waiting; onResult moves the seek bar only while it is -1.
     */
    public int pendingStepFrame;
    public boolean pendingStepFlag;
    /**
     * Counts consecutive frame reports equal to the current seek bar position; at 5 playback is
     * paused.
     */
    public int stallCount;
    /**
     * Speed in hundredths: 100 is 1x, negative values play in reverse, 0 is paused.
     */
    public int playSpeed;
    /**
     * The speed before the most recent setPlaySpeed call, recorded even when that call changes
     * nothing.
     */
    public int previousPlaySpeed;
    /**
     * Starts undefined, so the first orientation reported during search video counts as a change.
     */
    public int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Bound to the looper of the thread that constructs the fragment; it posts frameUpdater once
     * the search is ready.
     */
    public final Handler handler = new Handler();
    public final KeepAliveRunnable frameUpdater = new KeepAliveRunnable(this);

    /* Reads the arguments, sets up the controls and logs in to the video server. */
    public static void login(VideoFragment fragment) {
        Bundle arguments = fragment.getArguments();
        fragment.hostUrl = "";
        fragment.sessionId = "";
        fragment.cameraId = "";
        fragment.supportsMechanicalPtz = false;
        fragment.serverId = "";
        fragment.username = "";
        fragment.password = "";
        fragment.fromPresetsPage = false;
        fragment.isAllowByPass = false;
        fragment.searchStart = "";
        fragment.searchEnd = "";
        fragment.searchId = "";
        fragment.searchFrameCount = 0;
        fragment.currentFrame = 0;
        fragment.isTrackingTouch = false;
        fragment.isStepPending = false;
        // -1 marks that no step is waiting.
        fragment.pendingStepFrame = -1;
        fragment.pendingStepFlag = false;
        fragment.stallCount = 0;
        fragment.playSpeed = 100;
        fragment.previousPlaySpeed = 100;
        if (arguments != null) {
            fragment.hostUrl = arguments.getString("hostUrl", "");
            fragment.serverId = arguments.getString("serverId", "");
            fragment.cameraId = arguments.getString("cameraId", "");
            fragment.username = arguments.getString("username", "");
            fragment.password = arguments.getString("password", "");
            fragment.supportsMechanicalPtz = arguments.getBoolean("supportsMechanicalPtz", false);
            fragment.fromPresetsPage = arguments.getBoolean("fromPresetsPage", false);
            fragment.searchStart = arguments.getString("searchStart", "");
            fragment.searchEnd = arguments.getString("searchEnd", "");
            fragment.isAllowByPass = arguments.getBoolean("isAllowByPass", false);
        }

        // Host, camera, user name and password are all required; serverId may be empty. If any of
        // them is missing, the error toast is shown and no request is sent.
        if (fragment.hostUrl.length() == 0 || fragment.cameraId.length() == 0
                || fragment.username.length() == 0 || fragment.password.length() == 0) {
            fragment.showStreamError();
            return;
        }

        // isSearchVideo was already set by setArguments before the fragment was created.
        if (fragment.isSearchVideo) {
            fragment.speedLayout.setVisibility(View.VISIBLE);
            fragment.speedText.setText("1x");
            fragment.timeText.setText("");
        } else {
            fragment.speedLayout.setVisibility(View.GONE);
        }

        if (fragment.supportsMechanicalPtz) {
            fragment.ptzLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.ptzLayout.setVisibility(View.INVISIBLE);
        }

        // The base URL with the path segment login.web appended.
        Uri.Builder builder = Uri.parse(fragment.hostUrl).buildUpon();
        builder.appendPath("login.web");
        String loginUrl = builder.build().toString();

        // AQuery sends these as request parameters; the bypass branch puts the same six pairs into
        // the query string, so both paths send the same fields.
        Map<String, Object> params = new HashMap<>();
        params.put("u", fragment.username);
        params.put("p", fragment.password);
        params.put("l", "1");
        params.put("s", fragment.serverId);
        params.put("output", "json");
        params.put("responseVersion", "2");

        // Makes sure AQuery has a context even if the application field has not been set yet.
        if (GlobalApplication.instance == null) {
            GlobalApplication.instance = new GlobalApplication();
        }
        GlobalApplication global = GlobalApplication.instance;
        AQuery aq = new AQuery(global);

        String camera = fragment.cameraId;
        String host = fragment.hostUrl;
        ExacqVideoPanel_Android panel = fragment.videoPanel;

        // The bypass path sends the login itself and returns, so the AQuery request below is never
        // sent as well.
        if (fragment.isAllowByPass) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(loginUrl).newBuilder();
            urlBuilder.addQueryParameter("u", fragment.username);
            urlBuilder.addQueryParameter("p", fragment.password);
            urlBuilder.addQueryParameter("l", "1");
            urlBuilder.addQueryParameter("s", fragment.serverId);
            urlBuilder.addQueryParameter("output", "json");
            urlBuilder.addQueryParameter("responseVersion", "2");
            Request request = new Request.Builder().url(urlBuilder.build()).build();
            panel.allowByPass = true;

            // The bypass option accepts any server certificate and host name.
            try {
                TrustManager[] trustManagers = {new TrustAllCertificates(2)};
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new SecureRandom());
                SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                clientBuilder.sslSocketFactory(socketFactory, (TrustAllCertificates) trustManagers[0]);
                clientBuilder.hostnameVerifier(new AcceptAllHostnameVerifier(2));
                // The call is queued asynchronously; SessionResponseCallback gets the fragment in
                // both listener roles, plus the panel.
                clientBuilder.build().newCall(request).enqueue(new SessionResponseCallback(fragment, fragment, panel));
            } catch (Exception e) {
                e.printStackTrace();
                fragment.showStreamError();
            }
            return;
        }

        // In the normal path the callback also gets the host and camera captured above.
        aq.ajax(loginUrl, params, JSONObject.class, new SessionAjaxCallback(fragment, fragment, panel, host, camera));
    }

    /* VideoPlaybackFragment interface stuff. */
    @Override
    public final void openSearchDetails() {
        // The details fragment carries the same connection arguments, so the user can change the
        // search without logging in again.
        VideoSearchDetailsFragment newFragment = createSearchDetailsFragment();

        // Assumes the host activity is MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        activity.navigateTo(newFragment);
    }

    /* Override stuff. */
    @Override
    public final void onAttach(@NonNull Context context) {
		super.onAttach(context);
        try {
			// The analytics event is logged only when the video is opened as its own page, using
			// the flags that setArguments set.
			if (!fromEventsPage && !fromHomePage) {
				if (isSearchVideo) {
				    GlobalApplication.logEvent("Search_Video", "Search Video");
				}else{
                    GlobalApplication.logEvent("Video", "Video");
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.buttonPresets:
            CameraPresetListFragment newFragment = createPresetListFragment();

            MainActivity activity = (MainActivity) getActivity();
            activity.navigateTo(newFragment);
            break;
        case R.id.buttonFastReverse:
            // Any speed above -200 (forward, paused or -100) jumps to -200; otherwise the speed
            // doubles: -200, -400 up to -6400, then -12800. At -12800 it is below -6400 and stays
            // there.
            if (playSpeed > -200) {
                setPlaySpeed(-200);
            } else if (playSpeed < -6400) {
                // Repeating the current speed sends nothing but still sets previousPlaySpeed to
                // the current value.
                setPlaySpeed(playSpeed);
            } else {
                setPlaySpeed(playSpeed * 2);
            }
            break;
        case R.id.buttonReverse:
            setPlaySpeed(-100);
            break;
        case R.id.buttonPause:
            setPlaySpeed(0);
            break;
        case R.id.buttonPlay:
            setPlaySpeed(100);
            break;
        case R.id.buttonFastForward:
            // Mirrors fast reverse: 200, 400 up to 6400, then 12800, where it stays.
            if (playSpeed < 200) {
                setPlaySpeed(200);
            } else if (playSpeed > 6400) {
                setPlaySpeed(playSpeed);
            } else {
                setPlaySpeed(playSpeed * 2);
            }
            break;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        // Only search video reacts, and only once per real orientation change: it posts action 24
        // after one second.
        if (orientation != lastOrientation && isSearchVideo) {
            lastOrientation = orientation;
            new Handler().postDelayed(new UiActionRunnable(this, 24), 1000L);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        // If inflating or binding fails, the error is logged and whatever rootView holds is
        // returned; views bound before the failure stay assigned.
        rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
            // Keeps the screen on while video is shown; onPause clears the flag and onResume sets
            // it again.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            StaticDatas.isVideoActive = true;

            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            videoPanel = (ExacqVideoPanel_Android) rootView.findViewById(R.id.video_view);
            ptzLayout = (FrameLayout) rootView.findViewById(R.id.ptz_control_frame);
            speedLayout = (LinearLayout) rootView.findViewById(R.id.speed_layout);
            seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
            timeText = (TextView) rootView.findViewById(R.id.timeText);
            speedText = (TextView) rootView.findViewById(R.id.speedText);
            fastReverseButton = (Button) rootView.findViewById(R.id.buttonFastReverse);
            reverseButton = (Button) rootView.findViewById(R.id.buttonReverse);
            pauseButton = (Button) rootView.findViewById(R.id.buttonPause);
            playButton = (Button) rootView.findViewById(R.id.buttonPlay);
            fastForwardButton = (Button) rootView.findViewById(R.id.buttonFastForward);
            fastReverseButton.setOnClickListener(this);
            reverseButton.setOnClickListener(this);
            pauseButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
            fastForwardButton.setOnClickListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            // A single tap on the panel is handled by SingleTapToggleListener, given this
            // fragment.
            videoPanel.setSingleTapListener(new SingleTapToggleListener(this));
            videoPanel.setExacqVideoPanelEventListener(this);


            rootView.findViewById(R.id.buttonPresets).setOnClickListener(this);
            // The PTZ buttons use touch instead of click, so that pressing and releasing can each
            // send a command.
            rootView.findViewById(R.id.buttonUp_UpperLeft).setOnTouchListener(this);
            rootView.findViewById(R.id.buttonUp_Up).setOnTouchListener(this);
            rootView.findViewById(R.id.buttonUp_UpperRight).setOnTouchListener(this);
            rootView.findViewById(R.id.buttonUp_Left).setOnTouchListener(this);
            rootView.findViewById(R.id.buttonUp_ZoomOut).setOnTouchListener(this);
            rootView.findViewById(R.id.buttonUp_ZoomIn).setOnTouchListener(this);
            rootView.findViewById(R.id.buttonUp_Right).setOnTouchListener(this);
            rootView.findViewById(R.id.buttonUp_LowerRight).setOnTouchListener(this);
            rootView.findViewById(R.id.buttonUp_Down).setOnTouchListener(this);
            rootView.findViewById(R.id.buttonUp_LowerLeft).setOnTouchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Ends the server-side search using searchId; errors are only logged, so super.onDestroy
        // always runs.
        if (isSearchVideo) {
            try {
                ExacqJsonHelper.logoutSearch(getActivity(), hostUrl, searchId, isAllowByPass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StaticDatas.isVideoActive = false;

        try {
            if (videoPanel != null) {
                // Apart from login, setPlaySpeed, the seek bar callbacks and the type 10 result
                // are what set suspended to false again.
                videoPanel.suspended = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (!fromHomePage && !fromEventsPage) {
            // Tints the progress bar with the theme color and fills it completely.
            progressBar.getProgressDrawable().setColorFilter(
                Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            progressBar.setProgress(100);

            // Live video shows the playback menu item; search video hides it.
            if (!isSearchVideo) {
                MainActivity activity = (MainActivity) getActivity();
                try {
                    activity.optionsMenu.findItem(R.id.playbackMenuItem).setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                MainActivity activity = (MainActivity) getActivity();
                activity.hidePlaybackItem();
            }

            MainActivity activity = (MainActivity) getActivity();
            activity.hideAddItem();
            activity.hideRefreshItem();
            activity.hideDeleteItem();
            activity.hideSaveItem();
        } else {
            // When embedded in the home or events page, the whole search control container is
            // hidden; rootView must not be null here.
            rootView.findViewById(R.id.controlContainerSearch).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            // Only do something if this event is from a user.
            return;
        }

        try {
            // During a drag, continuePlay is false; onStopTrackingTouch decides whether to
            // continue.
            stepToFrame(progress, false);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            if (videoPanel != null) {
                // A new pre-draw listener (action 2) is registered on every resume.
                videoPanel.getViewTreeObserver().addOnPreDrawListener(new FragmentPreDrawListener(this, 2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing first stores the speed from before the drag in previousPlaySpeed. The panel is
        // then unsuspended again, so frames keep loading while scrubbing even though playback is
        // paused.
        setPlaySpeed(0);

        isTrackingTouch = true;
        videoPanel.suspended = false;
        videoPanel.requestNewImage();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // previousPlaySpeed still holds the speed from before the drag, because
            // onStartTrackingTouch paused.
            stepToFrame(seekBar.getProgress(), previousPlaySpeed == 0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Restores the speed from before the drag. For example, at 400 the start sets previous to
        // 400 and speed to 0, and this call sets previous to 0 and speed back to 400.
        setPlaySpeed(previousPlaySpeed);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // performClick runs on every touch, before the PTZ check.
        v.performClick();
        if (!supportsMechanicalPtz) {
            return false;
        }

        boolean handled = false;
        boolean done = false;

        int action = event.getAction();

        // Release or cancel sends "n" for every button; a press sends that button's own code.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            done = true;
            handled = true;
        }

        // Transparent on release, and white at alpha 32 while pressed, as a highlight.
        int color = Color.argb(0, 255, 255, 255);

        if (action == MotionEvent.ACTION_DOWN) {
            handled = true;
            color = Color.argb(32, 255, 255, 255);
        }

        // Moves and other actions are not consumed, so no command is repeated while the finger
        // moves.
        if (!handled) {
            return false;
        }

        switch (v.getId()) {
        case R.id.buttonUp_UpperLeft:
            if (done) {
                sendPtzCommand("n");
            } else {
                sendPtzCommand("ul");
            }
            v.setBackgroundColor(color);
            break;
        case R.id.buttonUp_Up:
            if (done) {
                sendPtzCommand("n");
            } else {
                sendPtzCommand("u");
            }
            v.setBackgroundColor(color);
            break;
        case R.id.buttonUp_UpperRight:
            if (done) {
                sendPtzCommand("n");
            } else {
                sendPtzCommand("ur");
            }
            v.setBackgroundColor(color);
            break;
        case R.id.buttonUp_Left:
            if (done) {
                sendPtzCommand("n");
            } else {
                sendPtzCommand("l");
            }
            v.setBackgroundColor(color);
            break;
        case R.id.buttonUp_Right:
            if (done) {
                sendPtzCommand("n");
            } else {
                sendPtzCommand("r");
            }
            v.setBackgroundColor(color);
            break;
        case R.id.buttonUp_LowerLeft:
            if (done) {
                sendPtzCommand("n");
            } else {
                sendPtzCommand("dl");
            }
            v.setBackgroundColor(color);
            break;
        case R.id.buttonUp_LowerRight:
            if (done) {
                sendPtzCommand("n");
            } else {
                sendPtzCommand("dr");
            }
            v.setBackgroundColor(color);
            break;
        case R.id.buttonUp_Down:
            if (done) {
                sendPtzCommand("n");
            } else {
                sendPtzCommand("d");
            }
            v.setBackgroundColor(color);
            break;
        case R.id.buttonUp_ZoomIn:
            if (done) {
                sendPtzCommand("n");
            } else {
                sendPtzCommand("i");
            }
            v.setBackgroundColor(color);
            break;
        case R.id.buttonUp_ZoomOut:
            if (done) {
                sendPtzCommand("n");
            } else {
                sendPtzCommand("o");
            }
            v.setBackgroundColor(color);
            break;
        default:
            // Views without a PTZ case are reported as not handled.
            handled = false;
            break;
        }

        return handled;
    }

    /* ExacqVideoPanelEventListener callbacks */

    @Override
    public final void onError() {
        showStreamError();
    }

    @Override
    public final void onFrameReceived() {
        if(isSearchVideo) {
            // A timestamp query goes out for every received frame, even while dragging.
            ExacqJsonHelper.fetchTimestamp(getActivity(), hostUrl, searchId, this, isAllowByPass);

            if (!isTrackingTouch) {
                try {
                    ExacqJsonHelper.fetchStepFrame(getActivity(), hostUrl, searchId, this, isAllowByPass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ExacqJsonHelper.fetchPlaySpeed(getActivity(), hostUrl, searchId, this, isAllowByPass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* ExacqJsonRequestListener callbacks*/
    @Override
    public final void onResult(Bundle result) {
        if (result == null) {
            Log.v("TAG", "onExacqJsonRequestCompleted called with a null bundle");
            return;
        }

        // -999 marks a missing key; an unknown request type matches no branch and is ignored.
        int error = result.getInt("error", -999);
        int requestType = result.getInt("request_source", -999);

        if (requestType == 10) {
            searchFrameCount = result.getInt("search_frame_count", 0);
            searchId = result.getString("search_id", "");

            // The search must succeed, contain at least one frame and have an id. Otherwise the
            // user is sent back to the search details.
            if (error == 0 && searchFrameCount > 0 && searchId.length() > 0) {
                seekBar.setMax(searchFrameCount);
                videoPanel.setCamera(hostUrl, searchId, cameraId);
                videoPanel.setImageQuality(8);
                videoPanel.suspended = false;
                videoPanel.requestNewImage();
                // Starts the periodic updater once the search is ready.
                handler.post(frameUpdater);
            } else {
                showStreamError();
            }
        } else if (requestType == 15) {
            if (error == 0) {
                int speed = result.getInt("search_playspeed", 0);
                // Only a pause reported by the server is adopted. For example, the server reports
                // 0 while local speed is 400, so playback pauses; any other differing speed is
                // ignored.
                if (speed != playSpeed && speed == 0) {
                    setPlaySpeed(speed);
                }
            }
        } else if (requestType == 12) {
            if (error == 0) {
                // The server timestamp is read as UTC in ISO form; if parsing fails, the current
                // time is shown instead.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date timestamp = new Date();

                try {
                    timestamp = df.parse(result.getString("search_timestamp", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The timestamp is shown in the device's default locale and time zone.
                df = DateFormat.getDateTimeInstance();
                timeText.setText(df.format(timestamp));
            }
        } else if (requestType == 13) {
            if (error == 0) {
                final int frame = result.getInt("search_frame_number", 0);
                // Compared with the seek bar before it is updated, so a frame number that stays
                // the same counts as a stall.
                if (frame == seekBar.getProgress()) {
                    stallCount++;
                } else {
                    stallCount = 0;
                }

                currentFrame = frame;

                // While a step is pending, the bar keeps the user's target instead of jumping
                // back.
                if (pendingStepFrame == -1) {
                    seekBar.setProgress(currentFrame);
                }

                // Pauses at the first frame, at the last frame, or after 5 stalled reports. For
                // example, with 300 frames, frame 299 pauses playback.
                if (currentFrame == 0 || currentFrame >= (searchFrameCount - 1) || stallCount >= 5) {
                    setPlaySpeed(0);
                }
            }
        }
    }

    /* Helpers */
    public final void showStreamError() {
		
		// The toast is always shown; navigation happens only when the video is its own page.
		Toast.makeText(getActivity(), "Encountered an error streaming video.", Toast.LENGTH_SHORT).show();
		// Navigate back to the search details or the camera list.
        if (!fromEventsPage && !fromHomePage) {
            if (isSearchVideo) {
                MainActivity activity = (MainActivity) getActivity();
                activity.navigateTo(createSearchDetailsFragment());
            } else {
                MainActivity activity = (MainActivity) getActivity();
                activity.navigateTo(new CameraListFragment());
            }
        }
    }

    /**
     * Copies the connection fields and the PTZ flag; search state is not passed on.
     */
    public final CameraPresetListFragment createPresetListFragment() {
        CameraPresetListFragment newFragment = new CameraPresetListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("hostUrl", hostUrl);
        bundle.putString("sessionId", sessionId);
        bundle.putString("cameraId", cameraId);
        bundle.putString("serverId", serverId);
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putBoolean("supportsMechanicalPtz", supportsMechanicalPtz);
        bundle.putBoolean("isAllowByPass", isAllowByPass);
        newFragment.setArguments(bundle);

        return newFragment;
    }

    /**
     * Same connection fields as the preset list, without the PTZ flag.
     */
    public final VideoSearchDetailsFragment createSearchDetailsFragment() {
        VideoSearchDetailsFragment newFragment = new VideoSearchDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("hostUrl", hostUrl);
        bundle.putString("sessionId", sessionId);
        bundle.putString("cameraId", cameraId);
        bundle.putString("serverId", serverId);
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putBoolean("isAllowByPass", isAllowByPass);
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public final void setArguments(Bundle savedInstanceState) {
        isSearchVideo = false;
        fromHomePage = false;
        fromEventsPage = false;
        if (savedInstanceState != null) {
            isSearchVideo = savedInstanceState.getBoolean("isSearchVideo", false);
            fromHomePage = savedInstanceState.getBoolean("fromHomePage", false);
            fromEventsPage = savedInstanceState.getBoolean("fromEventsPage", false);
        }
        super.setArguments(savedInstanceState);
    }

    public final void sendPtzCommand(String command) {
        try {
            // Without a session, host, camera or PTZ support, the command is dropped without any
            // error.
            if (hostUrl.length() == 0 || sessionId.length() == 0 || cameraId.length() == 0 || !supportsMechanicalPtz) {
                return;
            }

            Uri.Builder builder = Uri.parse(hostUrl).buildUpon();
            builder.appendPath("ptz.web");
            final String ptzUrl = builder.build().toString();

            Map<String, Object> params = new HashMap<>();
            params.put("s", sessionId);
            params.put("camera", cameraId);
            params.put("dir", command);

            // The response is not examined on either path.
            if (isAllowByPass) {
                HttpUrl.Builder urlBuilder = HttpUrl.parse(ptzUrl).newBuilder();
                urlBuilder.addQueryParameter("s", sessionId);
                urlBuilder.addQueryParameter("camera", cameraId);
                urlBuilder.addQueryParameter("dir", command);
                Request request = new Request.Builder().url(urlBuilder.build()).build();
                OkHttpUnsafe httpUnsafe = new OkHttpUnsafe();
                httpUnsafe.executeIgnoringCerts(request);
            } else {
                if (GlobalApplication.instance == null) {
                    GlobalApplication.instance = new GlobalApplication();
                }
                GlobalApplication global = GlobalApplication.instance;
                AQuery aq = new AQuery(global);

                aq.ajax(ptzUrl, params, JSONObject.class, new AjaxJsonCallback(4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stepToFrame(int frame, boolean continuePlay) throws InterruptedException {
        // Later requests replace the pending one, so only the newest target is kept. For example,
        // dragging to 10, 20 and 30 while a step is in flight leaves 30 pending.
        if (isStepPending) {
            pendingStepFrame = frame;
            pendingStepFlag = continuePlay;
            return;
        }

        isStepPending = true;

        FragmentActivity activity = getActivity();
        VideoResumeListener resumeListener = new VideoResumeListener(this);

        Uri.Builder builder = Uri.parse(hostUrl).buildUpon();
        builder.appendPath("step.web");
        // Builds base/step.web/frame?search_id=id, with the frame number as a path segment.
        builder.appendPath(String.valueOf(frame));
        builder.appendQueryParameter("search_id", searchId);
        String stepUrl = builder.build().toString();

        if (isAllowByPass) {
            Request request = new Request.Builder().url(stepUrl).build();
            new OkHttpUnsafe().executeIgnoringCerts(request);
            // In the bypass path the resume listener is called with null right after the request
            // is issued, without waiting for a server result.
            resumeListener.onResult(null);
            return;
        }

        // The completion callback hands the AQuery result to the resume listener.
        new AQuery((Context) activity).ajax(stepUrl, JSONObject.class, new ExacqCompletionCallback(resumeListener));
    }

    public final void setPlaySpeed(int speed) {
        // Recorded before the early return, so repeating the current speed makes previous equal
        // current.
        previousPlaySpeed = playSpeed;

        if (speed == playSpeed) {
            return;
        }

        // If the video is paused, then switch to requesting new frames as fast as possible.
        // If the video is playing, then pause.
        if (playSpeed == 0) {
            videoPanel.suspended = false;
            videoPanel.requestNewImage();
        } else if (speed == 0) {
            videoPanel.suspended = true;
        }

        // Set before the URL is built, so the request carries the new value.
        playSpeed = speed;

        FragmentActivity activity = getActivity();
        Uri.Builder builder = Uri.parse(hostUrl).buildUpon();
        builder.appendPath("playspeed.web");
        // For example, -200 gives base/playspeed.web/-200?search_id=id.
        builder.appendPath(String.valueOf(playSpeed));
        builder.appendQueryParameter("search_id", searchId);
        String speedUrl = builder.build().toString();
        if (isAllowByPass) {
            try {
                Request request = new Request.Builder().url(speedUrl).build();
                new OkHttpUnsafe().executeIgnoringCerts(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new AQuery((Context) activity).ajax(speedUrl, JSONObject.class, new AjaxJsonCallback(2));
        }

        String text = getActivity().getResources().getString(R.string.video_speed_paused);
        if (playSpeed != 0) {
            // Integer division by 100: 1600 shows "16x" and -100 shows "-1x".
            text = (playSpeed / 100) + "x";
        }

        speedText.setText(text);
    }

}
