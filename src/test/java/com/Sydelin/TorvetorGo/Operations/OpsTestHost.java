package com.Sydelin.TorvetorGo.Operations;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.accesscontrol.AccessControlServer;
import standin.accesscontrol.OperationsRoutes;

/**
 * Host of the operations screens in tests: the access-control stand-in on a free port with one
 * site, a session as the login leaves it (sdKey, base URL, server, local database, operation
 * rights) and MainActivity
 * showing the operations fragments in its center pane.
 */
public final class OpsTestHost {

    public final AccessControlServer server;
    public final OperationsRoutes ops;
    public MainActivity activity;

    public OpsTestHost() throws IOException {
        server = new AccessControlServer(0, "smartservice").start();
        ops = OperationsRoutes.of(server);
        StaticDatas.sdKey = server.openSession();
        StaticDatas.baseUrl = "http://127.0.0.1:" + server.port() + "/smartservice/";
        StaticDatas.deviceDoorRight = "READ,SAVE,";
        StaticDatas.doorOperationRight = "AccessPermitted";
        StaticDatas.actionSchedulerRight = "READ,NEW,SAVE,DELETE";
        StaticDatas.currentServer = new KTServer();
        StaticDatas.currentServer.url = StaticDatas.baseUrl;
        StaticDatas.currentServer.username = "operator";
        StaticDatas.dbAdapter = new DBAdapter(RuntimeEnvironment.getApplication());
        ops.addSite("S1", "Main site", "1");
    }

    public MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Shows the fragment in the center pane, as the app's navigation does. */
    public <T extends Fragment> T show(T fragment) {
        activity.replaceCenterFragment(fragment);
        idle();
        return fragment;
    }

    public Fragment center() {
        return activity.getSupportFragmentManager().findFragmentByTag("centerFragment");
    }

    /** The list row at a position, built and bound by the list's own adapter. */
    public View row(ListView list, int position) {
        return ((BaseAdapter) list.getAdapter()).getView(position, null, list);
    }

    /** Clicks the view with the given id inside a row. */
    public void click(View row, int id) {
        View button = row.findViewById(id);
        assertTrue("no view " + id + " in the row", button != null);
        button.performClick();
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's requests answer in between). */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // the list is still being filled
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

    public void stop() {
        server.endSession(StaticDatas.sdKey);
        server.stop();
    }
}
