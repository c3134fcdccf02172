/*
 * Tests of the video screens under Robolectric, each against a fresh VideoTestHost whose exacq
 * side already holds camera "101" named "Lobby". A test starts the host, shows a fragment, then
 * polls with waitFor until a screen, a session or a callback shows the outcome. It then checks the
 * latest toast, the host's request log (exacqAsked or edge.log) and fields of the fragment.
 * lobby() builds live-view arguments that differ only by password. Tests that need a video edge
 * recorder add its camera and recorder before host.start().
 */
package com.Sydelin.TorvetorGo.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.evvelor.EvveLorSearchParameters;
import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.tasks.evvelor.EvveLorRecordingSearchDelegate;
import com.Sydelin.TorvetorGo.tasks.evvelor.EvveLorRecordingSearchTask;

import co.brivoria.videoedgeandroidclient.model.EvveLorCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.util.Date;

import standin.accesscontrol.VideoRoutes;

/** The rules the camera jobs rest on: refused logins, fixed cameras, empty preset lists, bad ranges. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

    /**
     * Rebuilt in setUp for every test, so cameras, sessions and logs never carry over between
     * tests.
     */
    private VideoTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new VideoTestHost();
        // Every test can use camera id "101", the id that lobby() puts in its arguments.
        host.exacq.addCamera("101", "Lobby", 0, false);
    }

    @After
    public void tearDown() {
        // Pairs with setUp so each test's host is stopped even when an assertion fails.
        host.stop();
    }

    /** The arguments the camera list gives a live view of camera 101. */
    private Bundle lobby(String password) {
        // Only the password varies: "wrong" makes the host refuse the login, and
        // host.exacq.password makes it accept.
        Bundle b = new Bundle();
        b.putString("hostUrl", host.exacq.baseUrl());
        b.putString("serverId", host.exacq.serverId);
        b.putString("cameraId", "101");
        b.putString("username", host.exacq.username);
        b.putString("password", password);
        return b;
    }

    @Test
    public void aLoginTheDvrRefusesShowsTheErrorAndGoesBackToTheCameraList() {
        host.start();
        VideoFragment video = new VideoFragment();
        video.setArguments(lobby("wrong"));
        host.show(video);

        // Waiting for the camera list first means the error path has finished before the toast is
        // read.
        host.waitFor("the way back to the list", () -> host.shown(CameraListFragment.class) != null);
        assertEquals("Encountered an error streaming video.", ShadowToast.getTextOfLatestToast());
        // No "/video.web?" request shows the refused login stopped the flow before any streaming
        // was asked for.
        assertFalse(host.exacqAsked("/video.web?"));
    }

    @Test
    public void aBypassLoginTheDvrDoesNotAnswerShowsTheError() throws IOException {
        host.start();
        Bundle b = lobby(host.exacq.password);
        // Port 0 makes the system pick a free port; closing the socket at the end of the try
        // leaves that port with nothing listening, so the connection fails.
        try (ServerSocket offline = new ServerSocket(0)) {
            b.putString("hostUrl", "http://127.0.0.1:" + offline.getLocalPort());
        }
        // With isAllowByPass set, this checks that the bypass path also reports the error when the
        // host does not answer.
        b.putBoolean("isAllowByPass", true);
        VideoFragment video = new VideoFragment();
        video.setArguments(b);
        host.show(video);

        host.waitFor("the way back to the list", () -> host.shown(CameraListFragment.class) != null);
        assertEquals("Encountered an error streaming video.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFixedCameraPadSendsNoMove() {
        host.start();
        VideoFragment video = new VideoFragment();
        video.setArguments(lobby(host.exacq.password));
        host.show(video);
        // The host holding the fragment's sessionId means the live view has logged in and built
        // its views before the pad is pressed.
        host.waitFor("the session", () -> host.exacq.sessions.containsKey(video.sessionId));

        View up = video.rootView.findViewById(R.id.buttonUp_Up);
        // A DOWN then UP at (1, 1) is a tap on the up button; idle() runs posted work before the
        // checks.
        up.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        up.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        host.idle();

        // The pad stays hidden and no "/ptz.web" request is logged for camera 101.
        assertEquals(View.INVISIBLE, video.ptzLayout.getVisibility());
        assertFalse(host.exacqAsked("/ptz.web"));
    }

    @Test
    public void aCameraWithoutPresetsListsTheNoPresetsRow() {
        host.start();
        CameraPresetListFragment presets = new CameraPresetListFragment();
        Bundle b = lobby(host.exacq.password);
        // The session is opened on the host directly, so the preset list gets a valid sessionId
        // without going through the live view.
        b.putString("sessionId", host.exacq.openSession());
        presets.setArguments(b);
        host.show(presets);

        // A single child is expected, the row that stands in for an empty preset list.
        host.waitFor("the list", () -> presets.listView != null && presets.listView.getChildCount() == 1);
        assertEquals("No presets available",
                ((TextView) presets.listView.getChildAt(0).findViewById(R.id.txt_label)).getText().toString());
    }

    @Test
    public void aRecordingSearchStartingLaterThanNowFindsNothing() {
        host.edge.addCamera(0, "Entrance", false);
        host.addEdgeDvr("Edge recorder");
        host.start();
        VEDVRCamera entrance = new VEDVRCamera(new EvveLorCamera(0, "Entrance"), (KTDVR) StaticDatas.dvrList.get(0));
        // Holds "unset" until the delegate runs, so a null result can be told apart from no call
        // at all; an array lets the lambda write it.
        Object[] found = {"unset"};
        EvveLorRecordingSearchDelegate delegate = recordings -> found[0] = recordings;
        EvveLorRecordingSearchTask task = new EvveLorRecordingSearchTask(host.activity);
        // The task keeps only a weak reference; the local variable delegate keeps the lambda
        // reachable for the whole test.
        task.delegate = new WeakReference<>(delegate);
        long now = System.currentTimeMillis();
        // Both ends lie in the future: start at now + 60000 ms, end at now + 120000 ms.
        task.execute(new EvveLorSearchParameters(new Date(now + 60000), new Date(now + 120000), entrance));

        host.waitFor("the answer", () -> !"unset".equals(found[0]));
        assertNull(found[0]);
        assertEquals("No recordings were found in this time range.", ShadowToast.getTextOfLatestToast());
        // No "cgi/recorder" request means the range was rejected before the recorder was asked.
        assertFalse(host.edge.log.stream().anyMatch(l -> l.contains("cgi/recorder")));
    }

    @Test
    public void aVideoEdgeRecorderRefusingTheLoginIsReported() {
        host.edge.addCamera(0, "Entrance", false);
        VideoRoutes.Dvr dvr = host.addEdgeDvr("Edge recorder");
        // A password different from the recorder's makes its login fail when the camera list
        // loads.
        dvr.password = "not-the-password";
        host.start();
        CameraListFragment list = host.show(new CameraListFragment());

        host.waitFor("the report", () -> "Could not load the cameras of Edge recorder.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused recorder adds no cameras to the list.
        assertEquals(0, list.cameras.size());
    }

    @Test
    public void aStallInTheRecordedFramesDoesNotMoveThePlaybackAhead() throws InterruptedException {
        host.edge.addCamera(0, "Entrance", false);
        host.addEdgeDvr("Edge recorder");
        host.start();
        // The recorder added above is read back as the first entry of StaticDatas.dvrList once the
        // host has started.
        KTDVR dvr = (KTDVR) StaticDatas.dvrList.get(0);
        // Under Robolectric the TextureView has no surface, so no RTSP stream starts and the frames
        // are the ones given here, through the callback the RTSP client calls.
        RecordedFragment recorded = host.show(RecordedFragment.newInstance("rtsp://" + dvr.host + ":" + dvr.rtspPort + "/media/1/video/1",
                dvr.username, dvr.password, "20260101T100000Z-20260101T101000Z", "video_search", new VEDVRCamera(new EvveLorCamera(0, "Entrance"), dvr)));

        recorded.onFrameReceived();
        // The app's clock is the real one: no frame comes for 1 s, longer than the 800 ms stall limit.
        Thread.sleep(1000);
        recorded.onFrameReceived();

        // After the 1000 ms gap the position is still under 500 ms, so the stalled time was not
        // counted as playback.
        assertTrue("position " + recorded.positionMs, recorded.positionMs < 500);
    }
}
