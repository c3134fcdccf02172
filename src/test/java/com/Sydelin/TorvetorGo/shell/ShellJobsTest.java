/*
 * Tests of the app shell under Robolectric on SDK 35, each on a fresh ShellTestHost. home() opens
 * the home screen, click and menu press views and menu items, and waitFor polls until center()
 * holds the expected fragment or the host's recorded data changes. Data is put into host.shell or
 * host.cards before a screen loads. Results are read back from the same maps (accessLevels,
 * schedules, sentReports), from the server log or from views. Private helpers wrap repeated steps:
 * picking a site, clicking a list row, opening the first quick-report row and confirming the
 * latest dialog.
 */
package com.Sydelin.TorvetorGo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.Logout.LogoutFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.Events.EventDetailFragment;
import com.Sydelin.TorvetorGo.Events.EventListFragment;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.reports.QuickReportsFragment;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;
import com.Sydelin.TorvetorGo.settings.SettingsServerInfoFragment;
import com.Sydelin.TorvetorGo.settings.SettingsVersions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.accesscontrol.ShellRoutes;

/** The shell's jobs, driven through MainActivity as a user would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShellJobsTest {

    /**
     * A new host per test, stopped in tearDown, so seeded records and logs never leak between
     * tests.
     */
    private ShellTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new ShellTestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Picks the site in a settings list's spinner (position 0 is "nothing selected"). */
    private void pickSite(int spinnerId) {
        // Waits for more than one entry because position 0 is the placeholder; selecting 1 picks
        // the first real site, and idle() lets the selection's handling run.
        Spinner spinner = host.center().getView().findViewById(spinnerId);
        host.waitFor("sites", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        spinner.setSelection(1);
        host.idle();
    }

    /**
     * Uses the fragment currently in the center pane as the root for the list lookup.
     */
    private void clickRow(int listId, int position) {
        clickRow(host.center().getView(), listId, position);
    }

    private void clickRow(View root, int listId, int position) {
        ListView list = root.findViewById(listId);
        // Waits until the adapter has more than position items, so the row exists; the click
        // passes a null view and uses the position as the id.
        host.waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
        host.idle();
    }

    /**
     * Reaches the reports screen from home and returns the holder stored as the first row view's
     * tag.
     */
    private QuickMenuViewHolder firstReportRow() {
        host.home();
        host.click(R.id.button_controller);
        host.waitFor("reports", () -> host.center() instanceof QuickReportsFragment);
        QuickReportsFragment reports = (QuickReportsFragment) host.center();
        host.waitFor("report rows", () -> reports.reportLabels != null && reports.listView.getChildCount() > 0);
        return (QuickMenuViewHolder) reports.listView.getChildAt(0).getTag();
    }

    private void confirmDialog() {
        // Acts on whichever dialog was shown last, so callers must call it right after the step
        // that opens the dialog they mean.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    @Test
    public void leftMenuOpensAScreen() {
        host.home();
        // button_intercom opens the access-level list and button_cloud brings back the home
        // screen, as the waits check.
        host.click(R.id.button_intercom);
        host.waitFor("access levels", () -> host.center() instanceof AccessLevelListFragment);
        host.click(R.id.button_cloud);
        host.waitFor("home again", () -> host.center() instanceof HomeFragment);
    }

    @Test
    public void versionsOpenFromTheMenu() {
        // Set before the menu opens, so the versions dialog, found by its "dialog" tag, shows this
        // value.
        StaticDatas.dbVersion = "42";
        host.home();
        host.click(R.id.button_version);
        host.waitFor("versions", () -> host.activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof SettingsVersions);
        SettingsVersions versions = (SettingsVersions) host.activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(versions.getDialog().isShowing());
        assertEquals("Database version: 42",
                ((TextView) versions.getView().findViewById(R.id.Settings_Versions_DbVersion)).getText().toString());
    }

    @Test
    public void homeReportsTileOpensReports() {
        host.home();
        View tile = host.view(R.id.btn_login_home_reports);
        // A 50 ms press on the tile; idleFor(600) lets delayed work from the tap run before
        // polling for the reports screen.
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        host.idleFor(600);
        host.waitFor("reports", () -> host.center() instanceof QuickReportsFragment);
    }

    @Test
    public void eventsListAndDetail() {
        // Fields are given as key/value pairs; the checks below expect ETXT in dateText and P1TXT
        // in secondLineLabel on the detail screen.
        host.shell.addEvent("DT", "2026-12-15 10:00:00", "UDT", "2026-12-15 09:00:00", "ETXT", "Door forced open",
                "CLT", "3", "P1TXT", "Front door", "P2TXT", "", "P3TXT", "", "P4TXT", "");
        host.home();
        // The event list is found on the home screen by its "eventFragment" tag, not in the center
        // pane.
        EventListFragment list = (EventListFragment) host.activity.getSupportFragmentManager().findFragmentByTag("eventFragment");
        host.waitFor("events", () -> list.displayedEvents.size() == 1);
        clickRow(list.getView(), R.id.listView, 0);
        host.waitFor("event detail", () -> host.center() instanceof EventDetailFragment);
        assertEquals("Door forced open", ((TextView) host.view(R.id.dateText)).getText().toString());
        assertEquals("Front door", ((TextView) host.view(R.id.secondLineLabel)).getText().toString());
    }

    @Test
    public void quickReportIsSentByEmail() {
        host.shell.reports.put("42", new String[]{"Door usage", "1"});
        QuickMenuViewHolder row = firstReportRow();
        // Position 1 is expected to set the row title to "Activity" and to send EventSelection
        // "1".
        row.reportSpinner.setSelection(1);
        host.idle();
        assertEquals("Activity", row.titleView.getText().toString());
        row.tokenInput.setText("ops@example.com");
        row.actionButton.performClick();
        host.waitFor("report sent", () -> host.shell.sentReports.size() == 1);
        Map<String, String> sent = host.shell.sentReports.get(0);
        assertEquals("SendQuickReportByEmail", sent.get("endpoint"));
        assertEquals("1", sent.get("EventSelection"));
        assertEquals("ops@example.com", sent.get("email"));
    }

    @Test
    public void aCustomRangeReportGoesToTheTypedAddress() {
        QuickMenuViewHolder row = firstReportRow();
        row.reportSpinner.setSelection(1);
        host.idle();
        // With the any-period button chosen, sending opens four pickers in turn; each is accepted
        // by confirmDialog in the loop below.
        row.periodAnyButton.performClick();
        row.tokenInput.setText("ops+night@example.com");
        row.actionButton.performClick();
        // Runs pending work so the first picker dialog exists before it is confirmed.
        host.idle();
        for (int pick = 0; pick < 4; pick++) { // start date, start time, end date, end time
            confirmDialog();
        }
        host.waitFor("report sent", () -> host.shell.sentReports.size() == 1);
        assertEquals("ops+night@example.com", host.shell.sentReports.get(0).get("email"));
    }

    @Test
    public void accessLevelsListAddEditDelete() {
        // Door D1 belongs to site S1; the schedule runs from 18 * 60 = 1080 to 23 * 60 = 1380
        // minutes, and the item links D1 to it.
        java.util.List<String[]> doors = new java.util.ArrayList<>();
        doors.add(new String[]{"D1", "Front door", "0"});
        host.cards.siteDoors.put("S1", doors);
        String existing = host.shell.addAccessLevel("S1", "Staff", "All day");
        String night = host.shell.addSchedule("S1", "Night shift", "", 18 * 60, 23 * 60);
        host.shell.accessLevels.get(existing).items.add(new String[]{"D1", "0", night});
        host.home();
        host.click(R.id.button_intercom);
        host.waitFor("access levels", () -> host.center() instanceof AccessLevelListFragment);
        pickSite(R.id.site_spinner);
        AccessLevelListFragment list = (AccessLevelListFragment) host.center();
        host.waitFor("list", () -> list.accessLevelList != null && list.accessLevelList.size() == 1);

        // add
        host.menu(R.id.addMenuItem);
        host.waitFor("new detail", () -> host.center() instanceof AccessLevelDetailFragment);
        ((EditText) host.view(R.id.edit1_accesslevel_name)).setText("Visitors");
        ((EditText) host.view(R.id.edit1_accesslevel_zone)).setText("Lobby");
        // In the detail screen the item with id deleteMenuItem stores the level, which the count
        // reaching two confirms.
        host.menu(R.id.deleteMenuItem);
        host.waitFor("added", () -> host.shell.accessLevels.size() == 2);
        host.waitFor("back to list", () -> host.center() instanceof AccessLevelListFragment);

        // edit
        pickSite(R.id.site_spinner);
        AccessLevelListFragment list2 = (AccessLevelListFragment) host.center();
        host.waitFor("list of two", () -> list2.accessLevelList != null && list2.accessLevelList.size() == 2);
        clickRow(R.id.list_view, 0);
        host.waitFor("detail", () -> host.center() instanceof AccessLevelDetailFragment);
        AccessLevelDetailFragment detail = (AccessLevelDetailFragment) host.center();
        host.waitFor("loaded", () -> "Staff".equals(((EditText) host.view(R.id.edit1_accesslevel_name)).getText().toString()));
        // Row 0 of the item table, column 1, is a spinner; showing "Night shift" proves the stored
        // schedule id was resolved to its name.
        ViewGroup table = (ViewGroup) ((ViewGroup) host.view(R.id.detailAccessLevel_items_table_holder)).getChildAt(0);
        assertEquals("Night shift", ((Spinner) ((ViewGroup) table.getChildAt(0)).getChildAt(1)).getSelectedItem().toString());
        ((EditText) host.view(R.id.edit1_accesslevel_name)).setText("Staff members");
        host.menu(R.id.deleteMenuItem);
        host.waitFor("renamed", () -> "Staff members".equals(host.shell.accessLevels.get(existing).primaryName));
        // Renaming keeps the item's schedule id unchanged.
        assertEquals(night, host.shell.accessLevels.get(existing).items.get(0)[2]);

        // delete
        host.waitFor("back to list", () -> host.center() instanceof AccessLevelListFragment);
        pickSite(R.id.site_spinner);
        clickRow(R.id.list_view, 0);
        // Requiring an instance other than detail rules out reading the earlier, stale detail
        // screen.
        host.waitFor("detail", () -> host.center() instanceof AccessLevelDetailFragment && host.center() != detail);
        // Here saveMenuItem asks for confirmation, and accepting it removes the level from the
        // host.
        host.menu(R.id.saveMenuItem);
        confirmDialog();
        host.waitFor("deleted", () -> !host.shell.accessLevels.containsKey(existing));
    }

    @Test
    public void schedulesListAddEditDelete() {
        // Site "0" and 480 to 1020 minutes, which is why the loaded end time reads "17:00".
        String existing = host.shell.addSchedule("0", "Office hours", "Weekdays", 8 * 60, 17 * 60);
        host.home();
        host.click(R.id.button_proxy);
        host.waitFor("schedules", () -> host.center() instanceof ScheduleListFragment);
        pickSite(R.id.site_spinner);
        ScheduleListFragment list = (ScheduleListFragment) host.center();
        host.waitFor("list", () -> list.scheduleList != null && list.scheduleList.size() == 1);

        // add
        host.menu(R.id.addMenuItem);
        host.waitFor("new detail", () -> host.center() instanceof ScheduleDetailFragment);
        ScheduleDetailFragment created = (ScheduleDetailFragment) host.center();
        created.primaryNameEdit.setText("Night shift");
        // Adds the first interval row before its start and end are picked as 18:00 and 23:00.
        host.click(R.id.scheduleDetailAddIntervalImage);
        host.pickTime(created.row1Start, 18, 0);
        host.pickTime(created.row1End, 23, 0);
        host.menu(R.id.deleteMenuItem);
        host.waitFor("added", () -> host.shell.schedules.size() == 2);
        ShellRoutes.Schedule added = host.shell.schedules.values().stream()
                .filter(s -> s.primaryName.equals("Night shift")).findFirst().get();
        // Times are stored as minutes from midnight: 18:00 gives 18 * 60 = 1080.
        assertEquals("1080", added.intervals.get(0).get("StartTime"));

        // edit
        host.waitFor("back to list", () -> host.center() instanceof ScheduleListFragment);
        pickSite(R.id.site_spinner);
        clickRow(R.id.list_view, 0);
        host.waitFor("detail", () -> host.center() instanceof ScheduleDetailFragment);
        ScheduleDetailFragment detail = (ScheduleDetailFragment) host.center();
        host.waitFor("loaded", () -> "17:00".equals(detail.row1End.getText().toString()));
        // Moving the end from 17:00 to 18:00 should store EndTime "1080".
        host.pickTime(detail.row1End, 18, 0);
        host.menu(R.id.deleteMenuItem);
        host.waitFor("edited", () -> "1080".equals(host.shell.schedules.get(existing).intervals.get(0).get("EndTime")));

        // delete
        host.waitFor("back to list", () -> host.center() instanceof ScheduleListFragment);
        pickSite(R.id.site_spinner);
        clickRow(R.id.list_view, 0);
        host.waitFor("detail again", () -> host.center() instanceof ScheduleDetailFragment && host.center() != detail);
        host.menu(R.id.saveMenuItem);
        confirmDialog();
        host.waitFor("deleted", () -> !host.shell.schedules.containsKey(existing));
    }

    @Test
    public void serverInfoShowsAndSavesTheServer() {
        host.home();
        host.click(R.id.button_eldops);
        host.waitFor("server info", () -> host.center() instanceof SettingsServerInfoFragment);
        SettingsServerInfoFragment info = (SettingsServerInfoFragment) host.center();
        assertEquals("127.0.0.1", info.hostField.getText().toString());
        assertEquals(String.valueOf(host.server.port()), info.portField.getText().toString());
        info.serverNameField.setText("Head office");
        host.click(R.id.server_save_button);
        // Saving leads to the logout screen; the renamed server is then looked up in the stored
        // server list.
        host.waitFor("logout after save", () -> host.center() instanceof LogoutFragment);
        assertTrue(StaticDatas.dbAdapter.initServers().stream().anyMatch(s -> "Head office".equals(s.serverName)));
    }

    @Test
    public void logoutFromTheMenu() {
        host.home();
        host.click(R.id.button_logout);
        confirmDialog();
        host.waitFor("logout screen", () -> host.center() instanceof LogoutFragment);
        // The logout request must carry the session key as sdKey.
        host.waitFor("logout request", () -> host.server.log.stream().anyMatch(l -> l.contains("/Logout?sdKey=")));
        // Each poll idles 100 ms so a delayed start can happen; peek leaves the intent in place
        // for getNextStartedActivity below.
        host.waitFor("unlock screen", () -> {
            host.idleFor(100);
            return shadowOf(host.activity).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(UnlockerFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The default true makes a missing extra fail the check as well.
        assertFalse(next.getBooleanExtra("isStart", true));
        // Logging out clears the stored session key.
        assertEquals(null, StaticDatas.sdKey);
    }

    @Test
    public void launchCountsAnOlderVersionKeptInPlainPreferencesAreMovedOnce() {
        // A count of 3 is written to plain preferences between launches; the rating counter at 1
        // after two more launches shows that count was taken over once, not on every launch.
        host.start();
        host.activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("appOpened", 3).apply();
        host.start();
        host.start();
        // the fifth counted launch brings the first rating prompt
        assertEquals(1, host.activity.getEncryptedPreferences().getInt("iterationForRating", 0));
    }
}
