/*
 * Drives MainActivity under Robolectric to test the shell's rules. Each test gets a fresh
 * ShellTestHost, which declares a 7.0 server and grants rights in StaticDatas without starting
 * anything. The test then changes those static fields, starts the activity through the host and
 * clicks views, menu items and dialog buttons. It checks views, shown dialogs, stored preferences
 * and the fake server's state and request log. StaticDatas outlives a test, so a field the host
 * does not set again, such as isTablet, is put back by the test itself.
 */
package com.Sydelin.TorvetorGo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;

import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/** The rules the shell's jobs rest on: rights gating, the rating prompt, unsaved changes, validation. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShellRulesTest {

    private ShellTestHost host;

    /**
     * The host only prepares the session; each test starts MainActivity itself, so it can change
     * StaticDatas first.
     */
    @Before
    public void setUp() throws Exception {
        host = new ShellTestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void sevenZeroServerNeedsTheMenuRightForEventsButOlderServersDoNot() {
        // Set before start, so the activity built on the host's 7.0 server already sees the denied
        // event menu right.
        StaticDatas.operationEventMenu = "AccessDenied";
        host.start();
        assertFalse(StaticDatas.eventsEnabled);
        assertEquals(View.GONE, host.view(R.id.eventLayout).getVisibility());

        // The denial stays in place; only the version drops to 6.1, and a second activity built
        // under it turns events back on.
        StaticDatas.serverMajorVersion = 6;
        StaticDatas.serverMinorVersion = 1;
        // Built outside the host, so host.view still looks into the first activity; this one's
        // views are read through older.
        MainActivity older = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.idle();
        assertTrue(StaticDatas.eventsEnabled);
        assertEquals(View.VISIBLE, older.findViewById(R.id.eventLayout).getVisibility());
    }

    @Test
    public void aTabletShowsTheEventsInItsRightPane() {
        StaticDatas.isTablet = true;
        try {
            host.home();
            assertTrue(host.activity.getSupportFragmentManager().findFragmentByTag("rightFragment")
                    instanceof com.Sydelin.TorvetorGo.Events.EventListFragment);
            // The phone's tab view is absent from the tablet layout, and the top bar text gets a
            // fixed width of 460.
            assertNull(host.activity.findViewById(R.id.staticTabLogged));
            assertEquals(460, host.view(R.id.appTopbarText).getLayoutParams().width);
        } finally {
            // isTablet is static and not set by the host, so it is reset here for the tests that
            // follow.
            StaticDatas.isTablet = false;
        }
    }

    @Test
    public void ratingIsAskedOnTheFifthLaunchAndNeverAgainWhenDeclined() {
        MainActivity first = host.start();
        SharedPreferences prefs = first.getEncryptedPreferences();
        // The first launch stores a count of 1; setting it to 4 makes the next start the fifth.
        assertEquals(1, prefs.getInt("appOpened", 0));
        prefs.edit().putInt("appOpened", 4).apply();
        // The rating dialog is recognised by its rating view; none is shown on the first launch.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.dialog_rating_rating) != null));

        MainActivity fifth = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.idle();
        Dialog rating = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.dialog_rating_rating) != null).findFirst().get();
        assertTrue(rating.isShowing());
        assertEquals(1, prefs.getInt("iterationForRating", 0));
        // The neutral button is the decline: it closes the dialog and stores neverAskForRating.
        rating.findViewById(R.id.dialog_btn_neutral).performClick();
        assertFalse(rating.isShowing());
        assertTrue(fifth.getEncryptedPreferences().getBoolean("neverAskForRating", false));
    }

    @Test
    public void leavingAnEditedScheduleAsksFirst() {
        // The schedule runs from 480 to 1020 minutes, that is 08:00 to 17:00, which
        // openFirstSchedule waits to see in the end field.
        host.shell.addSchedule("0", "Office hours", "Weekdays", 8 * 60, 17 * 60);
        host.home();
        ScheduleDetailFragment detail = openFirstSchedule();
        host.pickTime(detail.row1End, 19, 0);

        // Leaving through button_cloud only raises the question; the detail stays in the centre
        // until the positive button is clicked.
        host.click(R.id.button_cloud);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertTrue(host.center() instanceof ScheduleDetailFragment);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor("home", () -> host.center() instanceof HomeFragment);
    }

    @Test
    public void anIntervalEndingBeforeItStartsIsNotSent() {
        String id = host.shell.addSchedule("0", "Office hours", "Weekdays", 8 * 60, 17 * 60);
        host.home();
        ScheduleDetailFragment detail = openFirstSchedule();
        host.pickTime(detail.row1End, 7, 0);
        int requests = host.server.log.size();

        // The menu item with id deleteMenuItem is the save in these tests; the next test waits for
        // its stored result.
        host.menu(R.id.deleteMenuItem);
        host.idleFor(1000);
        // An end of 07:00 before the 08:00 start marks the field with an error, sends no PUT after
        // the recorded point and leaves the stored end at 1020.
        assertNotNull(detail.row1End.getError());
        assertTrue(host.server.log.subList(requests, host.server.log.size()).stream().noneMatch(l -> l.startsWith("PUT")));
        assertEquals("1020", host.shell.schedules.get(id).intervals.get(0).get("EndTime"));
    }

    @Test
    public void daysPickedInTheIntervalDialogAreSaved() {
        String id = host.shell.addSchedule("0", "Office hours", "Weekdays", 8 * 60, 17 * 60);
        host.home();
        ScheduleDetailFragment detail = openFirstSchedule();
        detail.row1Days.performClick();
        host.idle();
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // Item 5 of the day list turns Saturday on, as the text check shows; the days Weekdays
        // already ticks stay as they were.
        days.getListView().performItemClick(null, 5, 5);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertTrue(detail.row1Days.getText().toString().contains("Sat"));

        host.menu(R.id.deleteMenuItem);
        // The save reaches the server after the click, so the test waits for it; days are stored
        // as the strings True and False.
        host.waitFor("saved", () -> "True".equals(host.shell.schedules.get(id).intervals.get(0).get("Saturday")));
        assertEquals("True", host.shell.schedules.get(id).intervals.get(0).get("Monday"));
        assertEquals("False", host.shell.schedules.get(id).intervals.get(0).get("Sunday"));
    }

    @Test
    public void homeHidesTheTilesOfEachSectionTheOperatorHasNoRightsFor() {
        // Only the report menu is denied, yet with these rights the doors tile alone stays shown
        // and every tile in the list below is hidden.
        StaticDatas.operationReportMenu = "AccessDenied";
        StaticDatas.operationMenu = "AccessPermitted";
        StaticDatas.operationDoorMenu = "AccessPermitted";
        StaticDatas.doorOperationRight = "AccessPermitted";
        host.home();
        assertTrue(host.view(R.id.btn_login_home_doors).isShown());
        for (int tile : new int[]{R.id.btn_login_home_cam, R.id.btn_renewSession_home, R.id.btn_login_home_intrusion,
                R.id.btn_login_home_search, R.id.btn_login_home_card, R.id.editTextNewSearch, R.id.btn_login_home_reports}) {
            assertFalse(host.view(tile).isShown());
        }
    }

    @Test
    public void backFromHomeStaysAndBackFromAListGoesHome() {
        host.home();
        host.activity.onBackPressed();
        host.idle();
        assertTrue(host.center() instanceof HomeFragment);
        assertFalse(host.activity.isFinishing());
        host.click(R.id.button_proxy);
        host.waitFor("schedules", () -> host.center() instanceof ScheduleListFragment);
        host.click(R.id.toggle_menuBack);
        host.waitFor("home", () -> host.center() instanceof HomeFragment);
    }

    @Test
    public void sessionTimeoutIsShownOnceThenGoesToUnlock() {
        host.start();
        host.activity.handleLockState(true);
        AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(timeout.isShowing());
        // A second lock call shows no new dialog, and only one activity is started: Robolectric's
        // getNextStartedActivity removes the intent it returns, so the second read is null.
        host.activity.handleLockState(true);
        assertEquals(timeout, ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(shadowOf(host.activity).getNextStartedActivity());
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    /**
     * Opens the detail of the only schedule: the caller must have added exactly one schedule
     * ending at 17:00, since the waits need a list of size 1 and an end field reading 17:00.
     */
    private ScheduleDetailFragment openFirstSchedule() {
        host.click(R.id.button_proxy);
        host.waitFor("schedules", () -> host.center() instanceof ScheduleListFragment);
        ScheduleListFragment list = (ScheduleListFragment) host.center();
        host.waitFor("list", () -> list.scheduleList != null && list.scheduleList.size() == 1);
        android.widget.ListView rows = list.getView().findViewById(R.id.list_view);
        rows.performItemClick(null, 0, 0);
        host.waitFor("detail", () -> host.center() instanceof ScheduleDetailFragment);
        ScheduleDetailFragment detail = (ScheduleDetailFragment) host.center();
        host.waitFor("loaded", () -> "17:00".equals(detail.row1End.getText().toString()));
        return detail;
    }
}
