package com.Sydelin.TorvetorGo.Video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.accesscontrol.AccessControlServer;
import standin.accesscontrol.VideoRoutes;
import standin.exacq.ExacqDvrServer;
import standin.keystore.AndroidKeyStoreProvider;
import standin.videoedge.VideoEdgeCamera;

/**
 * Host of the video screens in tests: the access-control stand-in, an Exacq DVR stand-in and a
 * video-edge recorder stand-in on free ports of 127.0.0.1, a session as the login leaves it
 * (sdKey, the data key, base URL, server version and the video rights), and MainActivity, whose
 * start loads the recorders as after a login.
 */
public final class VideoTestHost {

    public final AccessControlServer server;
    public final VideoRoutes video;
    public final ExacqDvrServer exacq;
    public final VideoEdgeCamera edge;
    public MainActivity activity;
    private ActivityController<MainActivity> controller;

    public VideoTestHost() throws IOException {
        AndroidKeyStoreProvider.install();
        server = new AccessControlServer(0, "smartservice").start();
        video = VideoRoutes.of(server);
        exacq = new ExacqDvrServer(0, "EXQ-7731", "7", "viewer", "s3cret").start();
        edge = new VideoEdgeCamera(0, 0, "edgeuser", "edgepass").start();
        StaticDatas.sdKey = server.openSession();
        StaticDatas.encryptedKey = video.encryptedKeyFor(StaticDatas.sdKey);
        StaticDatas.baseUrl = "http://127.0.0.1:" + server.port() + "/smartservice/";
        StaticDatas.serverVersion = "9.10";
        StaticDatas.serverMajorVersion = 9;
        StaticDatas.serverMinorVersion = 10;
        StaticDatas.operationVideoMenu = "AccessPermitted";
        StaticDatas.webLiveVideo = "AccessPermitted";
        StaticDatas.showVideoPackage = "True";
        StaticDatas.currentServer = new KTServer();
        StaticDatas.currentServer.url = "http://127.0.0.1:" + server.port();
        StaticDatas.currentServer.service = "smartservice";
        StaticDatas.currentServer.serverName = "Office";
        StaticDatas.currentServer.username = "operator";
        StaticDatas.currentServer.password = "secret";
        StaticDatas.dbAdapter = new DBAdapter(RuntimeEnvironment.getApplication());
    }

    /** The Exacq stand-in as the server lists it; cameras are {id, DVR camera id, name}. */
    public VideoRoutes.Dvr addExacqDvr(String name, String[]... cameras) {
        VideoRoutes.Dvr d = new VideoRoutes.Dvr();
        d.id = String.valueOf(video.dvrs.size() + 1);
        d.description = name;
        d.vendor = "1";
        d.webServicePort = String.valueOf(exacq.port());
        d.loginName = exacq.username;
        d.password = exacq.password;
        d.serial = exacq.serial;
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
        d.ipPort = String.valueOf(edge.rtspPort());
        d.loginName = edge.username;
        d.password = edge.password;
        video.dvrs.add(d);
        return d;
    }

    /** Starts MainActivity and waits until every listed recorder is loaded (Exacq ones resolved). */
    public MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("the recorders", () -> {
            if (StaticDatas.dvrList.size() != video.dvrs.size()) {
                return false;
            }
            for (Object o : StaticDatas.dvrList) {
                KTDVR d = (KTDVR) o;
                if (!d.isEvveLor() && !d.isResolved()) {
                    return false;
                }
            }
            return true;
        });
        return activity;
    }

    /** Shows the fragment as the app's navigation does. */
    public <T extends Fragment> T show(T fragment) {
        activity.navigateTo(fragment);
        idle();
        return fragment;
    }

    /** The fragment now shown in the center pane, when it is of the given class. */
    public <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Clicks row i of a list as a user would. */
    public void clickRow(ListView list, int i) {
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper (and its clock) until the condition holds; the stand-ins answer meanwhile. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** True when the DVR stand-in was asked for the path with all the given query parts. */
    public boolean exacqAsked(String path, String... parts) {
        synchronized (exacq.log) {
            for (String l : exacq.log) {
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

    public void stop() {
        if (controller != null) {
            // Leaving the screen pauses any video still asking the DVR for frames, and logs out:
            // the server stays up until that request has reached it.
            controller.pause();
            waitFor("the logout", () -> server.log.stream().anyMatch(l -> l.contains("/Logout")));
            controller.stop().destroy();
            idle();
        }
        server.endSession(StaticDatas.sdKey);
        server.stop();
        exacq.stop();
        edge.stop();
        StaticDatas.dvrList.clear();
    }
}
