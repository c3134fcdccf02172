package com.Sydelin.TorvetorGo.shell;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.Sydelin.TorvetorGo.AppTestHost;
import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import standin.accesscontrol.CardsRoutes;
import standin.accesscontrol.ShellRoutes;
import standin.keystore.AndroidKeyStoreProvider;

/**
 * Host of the logged-in shell in tests: the shared host with the keystore stand-in, one site, a
 * session as the login leaves it (server, local database and the rights of an operator on a 7.0
 * server: events, reports, access levels and schedules) and MainActivity.
 */
public final class ShellTestHost extends AppTestHost {

    public final ShellRoutes shell;
    public final CardsRoutes cards;

    public ShellTestHost() throws IOException {
        AndroidKeyStoreProvider.install();
        shell = ShellRoutes.of(server);
        cards = CardsRoutes.of(server);
        openSession();
        // ShellRulesTest lowers the version afterwards through StaticDatas to test older servers.
        version(7, 0);
        StaticDatas.operationEventMenu = "AccessPermitted";
        StaticDatas.operationReportMenu = "AccessPermitted";
        StaticDatas.reportRight = "True";
        StaticDatas.configurationAccessLevelMenu = "AccessPermitted";
        StaticDatas.accessLevelRights = "Read,New,Save,Delete";
        StaticDatas.configurationScheduleMenu = "AccessPermitted";
        StaticDatas.scheduleRight = "Read,New,Save,Delete";
        loggedInServer();
        cards.sites.add(new String[]{"S1", "Main site", ""});
        filling = true;
    }

    /** Starts MainActivity and lets it go on to the home screen that follows the empty start screen. */
    @Override
    public MainActivity start() {
        super.start();
        // Two seconds give the start screen time to hand over to home; activity is the field
        // super.start filled.
        idleFor(2000);
        return activity;
    }

    /** Starts MainActivity and waits for the home screen. */
    public void home() {
        start();
        waitFor("home", () -> center() instanceof HomeFragment);
    }

    /** Opens the time picker of a schedule time field and sets the time, as the user does. */
    public void pickTime(EditText field, int hour, int minute) {
        field.performClick();
        idle();
        // The click must have opened a time picker as the latest dialog, or this cast fails.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
