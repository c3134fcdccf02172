package com.Sydelin.TorvetorGo.login;

import static com.Sydelin.TorvetorGo.login.LoginTestHost.PASSWORD;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.USER;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.draw;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.idleFor;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.shown;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.type;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.unlocker;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.PrivacyNoticeActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.SplashScreenActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.TermsAndConditionsActivity;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.UnlockerGestureFragment;
import com.Sydelin.TorvetorGo.objects.Account;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.utils.Constants;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The jobs of the start and login screens, driven as a user drives them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private LoginTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new LoginTestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static DBAdapter db() {
        return new DBAdapter(RuntimeEnvironment.getApplication());
    }

    private String serverUrl() {
        return "http://127.0.0.1:" + host.port();
    }

    /** Waits until the activity starts the given screen, and returns its intent. */
    private static Intent started(android.app.Activity activity, Class<?> screen) {
        ShadowActivity shadow = shadowOf(activity);
        waitFor(screen.getSimpleName() + " started", () -> {
            Intent next = shadow.peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        });
        return shadow.getNextStartedActivity();
    }

    @Test
    public void firstLaunchFetchesTheConnectedProgramAndShowsTheTerms() {
        Constants.defaultValue = "";
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleFor(1600);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(host.routes.legacyConnectedUuid, Constants.defaultValue);
        assertEquals(host.routes.legacyConnectedUuid, splash.getSharedPreferences(SplashScreenActivity.PREFERENCES, Context.MODE_PRIVATE)
                .getString("connected_uuid_legacy", ""));
    }

    @Test
    public void acceptingTermsThenPrivacyLeadsToTheUnlocker() {
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        terms.findViewById(R.id.activity_terms_button_agree).performClick();
        idleFor(1600);
        Intent privacy = shadowOf(terms).getNextStartedActivity();
        assertEquals(PrivacyNoticeActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(db().isTermsAccepted());

        PrivacyNoticeActivity notice = Robolectric.buildActivity(PrivacyNoticeActivity.class, privacy).setup().get();
        notice.findViewById(R.id.activity_privacynotice_button_accept).performClick();
        idleFor(1600);
        Intent unlock = shadowOf(notice).getNextStartedActivity();
        assertEquals(UnlockerFragmentActivity.class.getName(), unlock.getComponent().getClassName());
        assertFalse(unlock.getBooleanExtra("isStart", true));
        assertTrue(db().isPrivacyAccepted());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void addServerAndLogInTypedIntoTheAddServerScreen() {
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity activity = unlocker(true).get();
        waitFor("the add-server screen", () -> shown(activity) instanceof LoginCreateServerFragment);
        LoginCreateServerFragment form = (LoginCreateServerFragment) shown(activity);
        View root = form.getView();

        type(root, R.id.loginCreate_txtServerName, "Head office");
        type(root, R.id.loginCreate_txtUrl, "127.0.0.1");
        root.findViewById(R.id.urlButton).performClick();
        type(root, R.id.loginCreate_txtPort, String.valueOf(host.port()));
        type(root, R.id.loginCreate_txtService, "smartservice");
        type(root, R.id.loginCreate_txtNom, USER);
        type(root, R.id.loginCreate_txtpassword, PASSWORD);
        root.findViewById(R.id.loginCreate_btnConnect).performClick();

        started(activity, MainActivity.class);
        assertEquals(1, host.routes.sessions.size());
        ArrayList<KTServer> saved = db().initServers();
        assertEquals(1, saved.size());
        assertEquals(serverUrl(), saved.get(0).url);
        assertEquals(USER, saved.get(0).username);
    }

    @Test
    public void aSavedServerLogsInOnItsOwn() {
        db().saveServer(USER, PASSWORD, "Head office", serverUrl(), USER, serverUrl(), "smartservice", 0);
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity activity = unlocker(true).get();

        started(activity, MainActivity.class);
        assertEquals(1, host.routes.sessions.size());
        assertTrue(host.server.log.stream().anyMatch(line -> line.startsWith("POST /smartservice/Login")));
    }

    @Test
    public void anOperatorWithSeveralAccountsChoosesOne() {
        host.alice.accountIds.add("A2");
        host.alice.currentAccount = "A2";
        db().saveServer(USER, PASSWORD, "Head office", serverUrl(), USER, serverUrl(), "smartservice", 0);
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity unlocker = unlocker(true).get();

        Intent choose = started(unlocker, AccountActivity.class);
        AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class, choose).setup().get();
        ListView list = accounts.findViewById(R.id.listAccounts);
        waitFor("the account list", () -> list.getAdapter().getCount() == 2);
        assertEquals("Head office", ((Account) list.getAdapter().getItem(0)).accountName);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent main = started(accounts, MainActivity.class);
        assertEquals("Head office", main.getStringExtra("accountName"));
        assertEquals("A1", host.alice.currentAccount);
    }

    @Test
    public void aDrawnPassageIsSavedThenUnlocksTheApp() {
        UnlockerFragmentActivity first = unlocker(false).get();
        UnlockerGestureFragment gesture = (UnlockerGestureFragment) shown(first);
        draw(gesture, 0, 1, 2, 5, 8);
        gesture.rootView.findViewById(R.id.toggleSwitchButton).performClick();
        idleFor(100);
        assertTrue(shown(first) instanceof LoginCreateServerFragment);
        assertTrue(db().hasGesturePassage());

        StaticDatas.gestureUnlocked = false;
        UnlockerFragmentActivity again = unlocker(false).get();
        UnlockerGestureFragment lock = (UnlockerGestureFragment) shown(again);
        draw(lock, 0, 1, 2, 5, 8);
        lock.rootView.findViewById(R.id.toggleSwitchButton).performClick();
        idleFor(100);
        assertTrue(StaticDatas.gestureUnlocked);
        assertTrue(shown(again) instanceof LoginCreateServerFragment);
    }

    @Test
    public void logoutEndsTheSessionAndLocksTheApp() {
        db().saveServer(USER, PASSWORD, "Head office", serverUrl(), USER, serverUrl(), "smartservice", 0);
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity unlocker = unlocker(true).get();
        Intent home = started(unlocker, MainActivity.class);
        assertEquals(1, host.routes.sessions.size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();

        main.navigateTo(new com.Sydelin.TorvetorGo.Logout.LogoutFragment());

        Intent lock = started(main, UnlockerFragmentActivity.class);
        assertFalse(lock.getBooleanExtra("isStart", true));
        assertTrue(host.routes.sessions.isEmpty());
        assertTrue(host.server.log.stream().anyMatch(line -> line.startsWith("GET /smartservice/Logout?sdKey=")));
    }
}
