package com.Sydelin.TorvetorGo.Video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.AppTestHost;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.utils.Constants;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.accesscontrol.LoginRoutes;
import standin.accesscontrol.VideoRoutes;
import standin.exacq.ExacqDvrServer;
import standin.keystore.AndroidKeyStoreProvider;
import standin.videoedge.VideoEdgeCamera;

/**
 * Host of the video screens in tests: the shared host with the keystore stand-in, an Exacq DVR
 * stand-in and a video-edge recorder stand-in on free ports of 127.0.0.1, an operator with the
 * video rights on a 9.10 server who logs in with the saved server as the app starts (the login
 * reply gives the session and its data key), and MainActivity, whose start loads the recorders.
 */
public final class VideoTestHost extends AppTestHost {

    /**
     * The DVRs the server lists to the app; addExacqDvr and addEdgeDvr append to its dvrs list.
     */
    public final VideoRoutes video;
    public final ExacqDvrServer exacq;
    public final VideoEdgeCamera edge;

    public VideoTestHost() throws IOException {
        // Installed before anything else, so the login that follows can use the keystore.
        AndroidKeyStoreProvider.install();
        video = VideoRoutes.of(server);
        exacq = new ExacqDvrServer(0, "EXQ-7731", "7", "viewer", "s3cret").start();
        edge = new VideoEdgeCamera(0, 0, "edgeuser", "edgepass").start();
        waitMillis = 40000;
        // Runs in the constructor, so every test starts with the operator logged in.
        logIn();
    }

    /** The unlocker of the app's start logs in with the one saved server, and opens MainActivity. */
    private void logIn() {
        LoginRoutes login = LoginRoutes.of(server);
        LoginRoutes.Operator operator = login.addOperator("operator", "secret");
        // The login reply carries these fields, which give the operator the video menu and live
        // video.
        operator.loginFields.put("SmartServiceVersion", "9.10.0");
        operator.loginFields.put("OperationVideoMenu", "AccessPermitted");
        operator.loginFields.put("WEBLiveVideo", "AccessPermitted");
        operator.loginFields.put("ShowVideoPackage", "True");
        Constants.defaultValue = login.legacyConnectedUuid;
        String url = "http://127.0.0.1:" + server.port();
        // The one saved server the unlocker logs in with, pointing at the shared server's port.
        new DBAdapter(RuntimeEnvironment.getApplication()).saveServer("operator", "secret", "Office", url, "operator", url, "smartservice", 0);
        // Set so the unlocker skips the gesture screen.
        StaticDatas.gestureUnlocked = true;
        Activity unlocker = Robolectric.buildActivity(UnlockerFragmentActivity.class, new Intent().putExtra("isStart", true)).setup().get();
        // The login counts as done once the unlocker asks to start its next activity; start()
        // builds MainActivity later.
        waitFor("the login", () -> shadowOf(unlocker).peekNextStartedActivity() != null);
    }

    /** The Exacq stand-in as the server lists it; cameras are {id, DVR camera id, name}. */
    public VideoRoutes.Dvr addExacqDvr(String name, String[]... cameras) {
        VideoRoutes.Dvr d = new VideoRoutes.Dvr();
        // Ids follow the list size, so the first DVR gets "1" and the second "2"; the same counter
        // is shared with addEdgeDvr.
        d.id = String.valueOf(video.dvrs.size() + 1);
        d.description = name;
        d.vendor = "1";
        d.webServicePort = String.valueOf(exacq.port());
        d.loginName = exacq.username;
        d.password = exacq.password;
        d.serial = exacq.serial;
        // Arrays are added as given, each in the order {id, DVR camera id, name}.
        for (String[] c : cameras) {
            d.cameras.add(c);
        }
        video.dvrs.add(d);
        return d;
    }

    /** The video-edge stand-in as the server lists it. */
    public VideoRoutes.Dvr addEdgeDvr(String name) {
        VideoRoutes.Dvr d = new VideoRoutes.Dvr();
        d.id = String.valueOf(video.dvrs.size() + 1);
        d.description = name;
        d.vendor = "2";
        d.webServicePort = String.valueOf(edge.httpPort());
        // The edge recorder has two ports: the HTTP one as webServicePort and the RTSP one as
        // ipPort.
        d.ipPort = String.valueOf(edge.rtspPort());
        d.loginName = edge.username;
        d.password = edge.password;
        video.dvrs.add(d);
        return d;
    }

    /** Starts MainActivity and waits until every listed recorder is loaded (Exacq ones resolved). */
    @Override
    public MainActivity start() {
        super.start();
        waitFor("the recorders", () -> {
            // Fewer loaded than listed means the loading has not finished.
            if (StaticDatas.dvrList.size() != video.dvrs.size()) {
                return false;
            }
            for (Object o : StaticDatas.dvrList) {
                KTDVR d = (KTDVR) o;
                // Edge recorders count as soon as they are listed; the others must also be
                // resolved.
                if (!d.isEvveLor() && !d.isResolved()) {
                    return false;
                }
            }
            return true;
        });
        return activity;
    }

    /** Shows the fragment as the app's navigation does. */
    @Override
    public <T extends Fragment> T show(T fragment) {
        // idle() lets the navigation's fragment transaction run, so the fragment's views exist
        // once this returns.
        activity.navigateTo(fragment);
        idle();
        return fragment;
    }

    /** Taps row i of a list with a finger: a row that takes the touch itself keeps it from the list's item click. */
    @Override
    public void clickRow(ListView list, int i) {
        // getChildAt counts from the first visible row: with row 3 first visible, row 5 is child
        // 2.
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        // The row's centre in the list's coordinates, where the list expects its touches.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent to the list, not the row, so a row that handles the touch itself keeps it from the
        // list's item click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the tap's handling 200 ms of looper time.
        idleFor(200);
    }

    /** Runs the main looper with its clock 20 ms on each time, so frames and timers come due. */
    @Override
    public void idle() {
        idleFor(20);
    }

    /** The user leaves the app and comes back to it. */
    public void leaveAndReturn() {
        // The lifecycle order the platform runs when the user leaves and comes back.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    /** True when the DVR stand-in was asked for the path with all the given query parts. */
    public boolean exacqAsked(String path, String... parts) {
        synchronized (exacq.log) {
            for (String l : exacq.log) {
                // A line matches only if it has the path and every part, so the parts must all be
                // in one request; with no parts, the path alone is enough.
                boolean all = l.contains(path);
                for (String p : parts) {
                    all &= l.contains(p);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void stop() {
        // controller is null when start() never ran, and then no activity has to be wound down.
        if (controller != null) {
            // Leaving the screen pauses any video still asking the DVR for frames, and logs out:
            // the server stays up until that request has reached it.
            controller.pause();
            waitFor("the logout", () -> server.log.stream().anyMatch(l -> l.contains("/Logout")));
            // Stopped and destroyed only after the logout request has reached the server.
            controller.stop().destroy();
            idle();
        }
        super.stop();
        exacq.stop();
        edge.stop();
    }
}
