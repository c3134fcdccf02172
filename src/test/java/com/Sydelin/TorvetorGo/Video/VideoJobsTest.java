package com.Sydelin.TorvetorGo.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import co.brivoria.videoedgeandroidclient.model.EvveLorRecording;

import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.evvelor.EvveLorSearchParameters;
import com.Sydelin.TorvetorGo.evvelor.EvveLorVideoFragment;
import com.Sydelin.TorvetorGo.evvelor.RecordingListFragment;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.tasks.evvelor.EvveLorRecordingSearchDelegate;
import com.Sydelin.TorvetorGo.tasks.evvelor.EvveLorRecordingSearchTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import standin.exacq.ExacqDvrServer;
import standin.videoedge.VideoEdgeCamera;

/** The camera jobs, each through the app's own screens against the DVR and camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    private VideoTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new VideoTestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads the text of a child of a list row; it throws if the id is missing from the row or is
     * not a TextView, which fails the test at that point.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An Exacq DVR with a fixed camera (Lobby) and a PTZ camera (Gate, with two presets). */
    private CameraListFragment exacqCameraList() {
        // The last argument marks PTZ: Lobby is fixed (false) and Gate can move (true). Gate's
        // presets map is what the preset list will show, keyed "1" and "2".
        host.exacq.addCamera("101", "Lobby", 0, false);
        ExacqDvrServer.Camera gate = host.exacq.addCamera("102", "Gate", 1, true);
        gate.presets.put("1", "Door");
        gate.presets.put("2", "Barrier");
        host.addExacqDvr("Main DVR", new String[]{"5", "101", "Lobby"}, new String[]{"6", "102", "Gate"});
        // Must follow the camera and DVR setup: start() waits until StaticDatas.dvrList has as
        // many entries as video.dvrs.
        host.start();
        CameraListFragment list = host.show(new CameraListFragment());
        // Two rows alone are not enough; the wait also needs row 0 to read "PTZ", which appears
        // only once the DVR has typed its cameras. Gate, added second, is therefore row 0 in every
        // test.
        host.waitFor("the cameras typed by the DVR", () -> list.listView.getChildCount() == 2
                && "PTZ".equals(text(list.listView.getChildAt(0), R.id.row_camera_address)));
        return list;
    }

    /** Opens camera row i and waits until the DVR gave the view its session. */
    private VideoFragment openCamera(CameraListFragment list, int i) {
        // A real touch on the row, so the list's own click handling chooses the screen to open.
        host.clickRow(list.listView, i);
        host.waitFor("the camera's session", () -> {
            VideoFragment v = host.shown(VideoFragment.class);
            return v != null && host.exacq.sessions.containsKey(v.sessionId);
        });
        // Looked up again, because the lambda's local is not visible here.
        return host.shown(VideoFragment.class);
    }

    @Test
    public void cameraListShowsEachCameraWithItsDvrTypeAndThumbnail() {
        CameraListFragment list = exacqCameraList();

        // Gate is row 0 and Lobby row 1, in the order the wait in exacqCameraList fixed.
        View gate = list.listView.getChildAt(0);
        View lobby = list.listView.getChildAt(1);
        assertEquals("Gate", text(gate, R.id.row_camera_name));
        // The model column of a camera row shows the name of its DVR.
        assertEquals("Main DVR", text(gate, R.id.row_camera_model));
        assertEquals("Lobby", text(lobby, R.id.row_camera_name));
        // The fixed camera's type column reads "Camera" where the PTZ one reads "PTZ".
        assertEquals("Camera", text(lobby, R.id.row_camera_address));
        // Thumbnails load in the background, so the icon is polled until it has a drawable.
        host.waitFor("the Lobby thumbnail", () -> ((ImageView) lobby.findViewById(R.id.row_status_icon)).getDrawable() != null);
        assertTrue(host.exacqAsked("/video.web/thumbnail", "camera=101", "size=0"));
    }

    @Test
    public void liveViewShowsFramesOfTheClickedCameraAndHomeThenNamesAndPlaysIt() {
        CameraListFragment list = exacqCameraList();

        VideoFragment video = openCamera(list, 1);
        // At least two frame requests on the same session prove the view keeps fetching frames
        // rather than showing a single image.
        host.waitFor("live frames", () -> video.videoPanel.getDrawable() != null
                && host.exacq.log.stream().filter(l -> l.contains("/video.web?s=" + video.sessionId)).count() >= 2);

        // The query parts must all appear in one logged request: this session, camera 101,
        // format=6 and q=8.
        assertTrue(host.exacqAsked("/video.web?s=" + video.sessionId, "camera=101", "format=6", "q=8"));
        BitmapDrawable frame = (BitmapDrawable) video.videoPanel.getDrawable();
        // The shown bitmap is exactly as wide as the panel, so a frame is scaled to the panel's
        // width.
        assertEquals(video.videoPanel.getWidth(), frame.getBitmap().getWidth());

        // The cloud button leads home, whose panel must name Lobby, the camera opened last.
        host.click(R.id.button_cloud);
        host.waitFor("home showing the camera opened last", () -> host.center() instanceof HomeFragment
                && "Lobby".equals(((TextView) host.view(R.id.home_panel_name)).getText().toString()));

        // The tile's play button, once home's session timer enables it, plays the camera in the home panel.
        View play = host.view(R.id.btn_renewSession_home);
        // Each check first idles the looper by 1000 ms so the home session timer can fire; waitFor
        // repeats this until the button becomes enabled.
        host.waitFor("the tile's play button", () -> {
            host.idleFor(1000);
            return play.isEnabled();
        });
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap on the button.
        play.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        play.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Gives the tap's handling 600 ms of looper time before polling for frames.
        host.idleFor(600);
        host.waitFor("frames in the home panel", () -> {
            // The home panel's player is the VideoFragment tagged "camerasFragment". It has a
            // session of its own, so the frame request is checked against that session for camera
            // 101.
            VideoFragment home = (VideoFragment) host.activity.getSupportFragmentManager().findFragmentByTag("camerasFragment");
            return home != null && home.videoPanel.getDrawable() != null
                    && host.exacqAsked("/video.web?s=" + home.sessionId, "camera=101");
        });
    }

    @Test
    public void ptzPadMovesTheCameraAndAPresetSendsItThere() {
        CameraListFragment list = exacqCameraList();
        // Row 0 is Gate, the PTZ camera 102.
        VideoFragment video = openCamera(list, 0);
        ExacqDvrServer.Camera gate = host.exacq.cameras.get("102");

        View left = video.rootView.findViewById(R.id.buttonUp_Left);
        left.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.waitFor("the pan to the left", () -> gate.pan == -1 && "l".equals(gate.moving));
        // Releasing the same button sends the stop, which sets moving to "n"; without the
        // ACTION_UP the camera would keep moving.
        left.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        host.waitFor("the stop", () -> "n".equals(gate.moving));

        // Opens the preset list, which must list both of Gate's presets as two rows.
        video.rootView.findViewById(R.id.buttonPresets).performClick();
        host.waitFor("the presets", () -> {
            CameraPresetListFragment p = host.shown(CameraPresetListFragment.class);
            return p != null && p.listView != null && p.listView.getChildCount() == 2;
        });
        CameraPresetListFragment presets = host.shown(CameraPresetListFragment.class);
        // Row 1 reads "Barrier", the preset stored under key "2".
        assertEquals("Barrier", text(presets.listView.getChildAt(1), R.id.txt_label));
        host.clickRow(presets.listView, 1);
        // Choosing the row moves the camera to preset "2" and returns to the live view.
        host.waitFor("the camera at the preset and the live view back", () -> "2".equals(gate.preset)
                && host.shown(VideoFragment.class) != null);
    }

    @Test
    public void recordedSearchPlaysTheRangeAndPauses() {
        CameraListFragment list = exacqCameraList();
        // Live view of Lobby, camera 101.
        VideoFragment live = openCamera(list, 1);

        // idle() lets the fragment transaction commit before the details screen is looked up.
        live.openSearchDetails();
        host.idle();
        VideoSearchDetailsFragment details = host.shown(VideoSearchDetailsFragment.class);
        ((RadioButton) details.rootView.findViewById(R.id.radio_range_2)).performClick();
        details.searchButton.performClick();
        host.waitFor("the search and its first frames", () -> {
            VideoFragment v = host.shown(VideoFragment.class);
            return v != null && v.isSearchVideo && host.exacq.searches.containsKey(v.searchId)
                    && host.exacqAsked("/video.web?s=" + v.searchId, "camera=101")
                    && v.timeText.getText().length() > 0;
        });
        VideoFragment playback = host.shown(VideoFragment.class);
        ExacqDvrServer.Search search = host.exacq.searches.get(playback.searchId);
        // 15 × 60 × 1000 = 900000 ms must separate the search's start and end dates.
        assertEquals(15 * 60 * 1000L, search.end.getTime() - search.start.getTime());
        assertEquals(search.frames, playback.seekBar.getMax());

        playback.rootView.findViewById(R.id.buttonPause).performClick();
        host.waitFor("the pause", () -> search.speed == 0);
        assertEquals("Paused", playback.speedText.getText().toString());
    }

    @Test
    public void aRowBoundAgainToAVideoEdgeCameraKeepsItsOwnThumbnail() {
        // The list shows one camera from the Exacq DVR and one from the edge recorder, in rows 0
        // and 1.
        host.exacq.addCamera("101", "Lobby", 0, false);
        host.addExacqDvr("Main DVR", new String[]{"5", "101", "Lobby"});
        host.edge.addCamera(0, "Entrance", false);
        host.addEdgeDvr("Edge recorder");
        host.start();
        CameraListFragment list = host.show(new CameraListFragment());
        // Both thumbnails must be loaded before the row is rebound, so the later check sees only
        // the rebinding's effect.
        host.waitFor("both thumbnails", () -> list.listView.getChildCount() == 2
                && ((ImageView) list.listView.getChildAt(0).findViewById(R.id.row_status_icon)).getDrawable() != null
                && ((ImageView) list.listView.getChildAt(1).findViewById(R.id.row_status_icon)).getDrawable() != null);

        // As the list recycles a row in a quick scroll: the edge row's view shows the Exacq camera, then the edge one again.
        View row = list.listView.getChildAt(1);
        // The row is bound to position 0 and then to position 1, each binding starting a thumbnail
        // load; only the load for the last binding may set the icon.
        list.adapter.getView(0, row, list.listView);
        list.adapter.getView(1, row, list.listView);
        host.idleFor(200);
        // pendingTasks empty means every thumbnail task the adapter started has finished,
        // including the one for the discarded binding.
        host.waitFor("the thumbnail loads", () -> list.adapter.pendingTasks.isEmpty());

        BitmapDrawable thumb = (BitmapDrawable) ((ImageView) row.findViewById(R.id.row_status_icon)).getDrawable();
        assertEquals(host.edge.frameWidth, thumb.getBitmap().getWidth());
    }

    @Test
    public void videoEdgePtzPadNudgesTheCamera() {
        host.edge.addCamera(0, "Entrance", false);
        // Yard can move (true); the fixed Entrance camera takes row 0.
        VideoEdgeCamera.Camera yard = host.edge.addCamera(1, "Yard", true);
        host.addEdgeDvr("Edge recorder");
        host.start();
        CameraListFragment list = host.show(new CameraListFragment());
        host.waitFor("the cameras", () -> list.listView.getChildCount() == 2);

        host.clickRow(list.listView, 1);
        EvveLorVideoFragment video = host.shown(EvveLorVideoFragment.class);
        // The PTZ container is shown for the movable edge camera.
        assertEquals(View.VISIBLE, video.ptzContainer.getVisibility());
        video.ptzViewHolder.upArrow.performClick();
        host.waitFor("the tilt up", () -> yard.tilt == -30);
        video.ptzViewHolder.zoomInButton.performClick();
        // One tap of zoom in gives a zoom of 30; pan staying 0 shows that neither tap moved the
        // other axis.
        host.waitFor("the zoom in", () -> yard.zoom == 30);
        assertEquals(0, yard.pan);
    }

    @Test
    public void videoEdgeLiveViewKeepsTheScreenOnWhenTheUserComesBack() {
        host.edge.addCamera(0, "Entrance", false);
        host.addEdgeDvr("Edge recorder");
        host.start();
        CameraListFragment list = host.show(new CameraListFragment());
        host.waitFor("the camera", () -> list.listView.getChildCount() == 1);
        host.clickRow(list.listView, 0);
        assertNotNull(host.shown(EvveLorVideoFragment.class));

        // Runs pause, stop, restart, start and resume, and the keep-screen-on flag must be set on
        // the window again afterwards.
        host.leaveAndReturn();
        // The flag is tested as one bit of the window's layout flags.
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void videoEdgeCamerasShowRtspThumbnailsAndTheirRecordings() {
        host.edge.addCamera(0, "Entrance", false);
        host.edge.addCamera(1, "Yard", true);
        long now = System.currentTimeMillis();
        // Minutes before now: camera 0 has 50 to 40 and 20 to 10, camera 1 has 30 to 25. A
        // 60-minute search on camera 0 must find its 2 recordings and not camera 1's.
        host.edge.addRecording(0, new Date(now - 50 * 60000), new Date(now - 40 * 60000));
        host.edge.addRecording(0, new Date(now - 20 * 60000), new Date(now - 10 * 60000));
        host.edge.addRecording(1, new Date(now - 30 * 60000), new Date(now - 25 * 60000));
        host.addEdgeDvr("Edge recorder");
        host.start();

        CameraListFragment list = host.show(new CameraListFragment());
        // For edge cameras the thumbnails come from the RTSP stream, not from a web request.
        host.waitFor("both RTSP thumbnails", () -> list.listView.getChildCount() == 2
                && ((ImageView) list.listView.getChildAt(0).findViewById(R.id.row_status_icon)).getDrawable() != null
                && ((ImageView) list.listView.getChildAt(1).findViewById(R.id.row_status_icon)).getDrawable() != null);
        assertEquals("Entrance", text(list.listView.getChildAt(0), R.id.row_camera_name));
        BitmapDrawable thumb = (BitmapDrawable) ((ImageView) list.listView.getChildAt(1).findViewById(R.id.row_status_icon)).getDrawable();
        assertEquals(host.edge.frameWidth, thumb.getBitmap().getWidth());
        assertTrue(host.edge.log.stream().anyMatch(l -> l.startsWith("RTSP PLAY") && l.contains("/media/2/video/1")));

        // List position 0 is Entrance, camera 0, held as a VEDVRCamera.
        VEDVRCamera entrance = (VEDVRCamera) list.cameras.get(0);
        // A one-element array lets the lambda store the answer, since a captured local must be
        // effectively final.
        Object[] found = new Object[1];
        EvveLorRecordingSearchDelegate delegate = recordings -> found[0] = recordings;
        EvveLorRecordingSearchTask task = new EvveLorRecordingSearchTask(host.activity);
        // The task holds its delegate only weakly, so the local delegate keeps it reachable until
        // the assertNotNull at the end.
        task.delegate = new WeakReference<>(delegate);
        // Covers the last hour, which holds both of camera 0's recordings.
        task.execute(new EvveLorSearchParameters(new Date(now - 60 * 60000), new Date(now), entrance));
        host.waitFor("the recordings", () -> found[0] != null);
        // Unchecked cast of the delegate's answer to the recording list.
        List<EvveLorRecording> recordings = (List<EvveLorRecording>) found[0];
        assertEquals(2, recordings.size());

        Bundle args = new Bundle();
        // The camera goes into the arguments as toBundle writes it, and the recordings go in as an
        // array under "recordings".
        VEDVRCamera.toBundle(entrance, args);
        args.putSerializable("recordings", recordings.toArray(new EvveLorRecording[0]));
        RecordingListFragment shown = new RecordingListFragment();
        shown.setArguments(args);
        host.show(shown);
        // The header counts the recordings it was given.
        assertEquals("2 recordings found", shown.headerText.getText().toString());
        ListView rows = shown.listView;
        // The adapter has 3 rows for 2 recordings, one more than the recordings.
        assertEquals(3, rows.getAdapter().getCount());
        // Its only role is to keep the delegate strongly reachable until the task has answered.
        assertNotNull(delegate);
    }
}
