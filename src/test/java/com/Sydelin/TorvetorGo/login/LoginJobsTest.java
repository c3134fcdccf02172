package com.Sydelin.TorvetorGo.login;

import static com.Sydelin.TorvetorGo.login.LoginTestHost.PASSWORD;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.KeyStoreHelper;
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
import com.microsoft.identity.client.PublicClientApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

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

    /** Waits until the activity starts the given screen, and returns its intent. */
    private Intent started(android.app.Activity activity, Class<?> screen) {
        // Peeks while waiting so nothing is consumed, then takes the intent, so a second call
        // waits for the next activity started.
        ShadowActivity shadow = shadowOf(activity);
        host.waitFor(screen.getSimpleName() + " started", () -> {
            Intent next = shadow.peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        });
        return shadow.getNextStartedActivity();
    }

    @Test
    public void firstLaunchFetchesTheConnectedProgramAndShowsTheTerms() {
        Constants.defaultValue = "";
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advances the looper 1600 ms, so the splash's delayed work and its fetch have run before
        // the intent is read.
        host.idleFor(1600);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The fetched value is kept both in Constants and in the splash's preferences under
        // "connected_uuid_legacy".
        assertEquals(host.routes.legacyConnectedUuid, Constants.defaultValue);
        assertEquals(host.routes.legacyConnectedUuid, splash.getSharedPreferences(SplashScreenActivity.PREFERENCES, Context.MODE_PRIVATE)
                .getString("connected_uuid_legacy", ""));
    }

    @Test
    public void acceptingTermsThenPrivacyLeadsToTheUnlocker() {
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        // Agreeing records the terms in the database and starts the privacy notice.
        terms.findViewById(R.id.activity_terms_button_agree).performClick();
        host.idleFor(1600);
        Intent privacy = shadowOf(terms).getNextStartedActivity();
        assertEquals(PrivacyNoticeActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(host.db().isTermsAccepted());

        // Built from the very intent the terms screen started, so its extras reach the notice.
        PrivacyNoticeActivity notice = Robolectric.buildActivity(PrivacyNoticeActivity.class, privacy).setup().get();
        notice.findViewById(R.id.activity_privacynotice_button_accept).performClick();
        host.idleFor(1600);
        Intent unlock = shadowOf(notice).getNextStartedActivity();
        assertEquals(UnlockerFragmentActivity.class.getName(), unlock.getComponent().getClassName());
        // The default passed is true, so a false result proves the extra was put as false.
        assertFalse(unlock.getBooleanExtra("isStart", true));
        assertTrue(host.db().isPrivacyAccepted());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void addServerAndLogInTypedIntoTheAddServerScreenAfterAFailedDemo() {
        StaticDatas.isDemoLogin = true; // as a demo attempt whose server could not be reached leaves it
        // Set so the unlocker skips the gesture screen.
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity activity = host.unlocker(true).get();
        host.waitFor("the add-server screen", () -> host.shown(activity) instanceof LoginCreateServerFragment);
        // Types the server form for USER and submits it.
        host.addServer(host.shown(activity).getView(), USER);

        started(activity, MainActivity.class);
        assertEquals(1, host.routes.sessions.size());
        ArrayList<KTServer> saved = host.db().initServers();
        assertEquals(1, saved.size());
        assertEquals(host.url(), saved.get(0).url);
        assertEquals(USER, saved.get(0).username);
    }

    @Test
    public void signOnThroughEntraIdFromTheAddServerScreenThenFromTheSavedServer() {
        PublicClientApplication.pageUser = LoginTestHost.SSO_USER;
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity activity = host.unlocker(true).get();
        host.waitFor("the add-server screen", () -> host.shown(activity) instanceof LoginCreateServerFragment);
        host.addServer(host.shown(activity).getView(), LoginTestHost.SSO_USER);

        // The first Login sends the app to Entra ID; the stand-in opens bob's session only for a
        // second Login carrying his identity provider's token.
        started(activity, MainActivity.class);
        // Two Login posts: the first that sends the app to sign on, and the second that carries
        // the token.
        assertEquals(2, host.server.log.stream().filter(line -> line.startsWith("POST /smartservice/Login")).count());
        assertEquals(List.of(host.bob), new ArrayList<>(host.routes.sessions.values()));

        // The next start logs in to the saved server with its sign-on token, not as a password.
        UnlockerFragmentActivity again = host.unlocker(true).get();
        started(again, MainActivity.class);
        // A second session for the same operator, opened by the next start without any typing.
        assertEquals(List.of(host.bob, host.bob), new ArrayList<>(host.routes.sessions.values()));
    }

    @Test
    public void aSavedServerLogsInOnItsOwn() {
        // Saved with its password, so the unlocker can log in without input.
        host.saveServer(PASSWORD);
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity activity = host.unlocker(true).get();

        started(activity, MainActivity.class);
        assertEquals(1, host.routes.sessions.size());
        assertTrue(host.server.log.stream().anyMatch(line -> line.startsWith("POST /smartservice/Login")));
    }

    @Test
    public void forgotPasswordEmailsTheOperatorBeforeAnyLogin() {
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity activity = host.unlocker(true).get();
        host.waitFor("the add-server screen", () -> host.shown(activity) instanceof LoginCreateServerFragment);
        // The forgotten-password entry sits in the server address part of the add-server screen.
        host.serverAddress(host.shown(activity).getView()).findViewById(R.id.menu_forgot_password).performClick();
        host.idle();
        LoginForgotPasswordActivity forgot = (LoginForgotPasswordActivity) host.shown(activity);
        host.type(forgot.rootView, R.id.emailInput, host.alice.email);
        forgot.rootView.findViewById(R.id.btnSendEmail).performClick();

        host.waitFor("the e-mail and its notice", () -> !host.routes.emailsSent.isEmpty() && ShadowDialog.getLatestDialog() != null);
        // Only the typed address was e-mailed, and only once.
        assertEquals(List.of(host.alice.email), host.routes.emailsSent);
        assertEquals(activity.getString(R.string.forgotPasswordRequestSuccessMessage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aPasswordTypedForASavedServerFillsItsRowWhichLogsIn() {
        // A second server, for another operator, next to the host's own server saved with no
        // password.
        host.db().saveServer("bob", "other-pass", "North site", "http://localhost:" + host.server.port(), "bob", "", "smartservice", 0);
        host.saveServer("");
        // The comparison gives 1 for the North site row and 0 for the rest, so only it is the
        // default.
        host.db().execSql("UPDATE Servers set isDefault = (name = 'North site')"); // the last one logged in to
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity activity = host.unlocker(true).get();
        LoginSelectServerFragment list = (LoginSelectServerFragment) host.shown(activity);
        ((Spinner) list.getView().findViewById(R.id.serversDropDown)).setSelection(1);
        host.idle();
        list.loginButton.performClick();
        host.idle();

        LoginAddServerFragment form = (LoginAddServerFragment) host.shown(activity);
        host.type(form.rootView, R.id.passwordText, PASSWORD);
        // Submitting the typed password logs in and stores it on the server row.
        form.rootView.findViewById(R.id.addServerBtn).performClick();

        started(activity, MainActivity.class);
        // The session belongs to USER, not to the default server's operator.
        assertEquals(USER, host.routes.sessions.values().iterator().next().loginName);
        ArrayList<KTServer> saved = host.db().initServers();
        assertEquals(2, saved.size());
        // Still two servers, so the typed password updated the existing row instead of adding one.
        assertEquals(PASSWORD, saved.get(1).password);
    }

    @Test
    public void anExpiredSignOnWithNoAccountOnTheDeviceSignsOnAgain() {
        host.db().saveServer(LoginTestHost.SSO_USER, "old-token", "Head office", host.url(), LoginTestHost.SSO_USER, host.url(), "smartservice", 0);
        // The stored token's expiry is set 60000 ms in the past, so the start must treat it as
        // expired.
        host.db().updateServerInfo(host.bob.authority, host.bob.clientId, "old-token", System.currentTimeMillis() - 60000L,
                LoginTestHost.SSO_USER, host.db().initServers().get(0).serverId, "1");
        PublicClientApplication.pageUser = LoginTestHost.SSO_USER;
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity activity = host.unlocker(true).get();

        started(activity, MainActivity.class);
        // Only the signed-on operator has a session, opened with a new sign-on rather than the
        // expired token.
        assertEquals(List.of(host.bob), new ArrayList<>(host.routes.sessions.values()));
    }

    @Test
    public void aSavedAddressWithoutAPortOpensItsFormFromTheLoginAndEditButtons() {
        // An address saved without a port.
        host.db().saveServer(USER, "", "Head office", "http://localhost", USER, "", "smartservice", 0);
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity activity = host.unlocker(true).get();
        host.waitFor("the password form", () -> host.shown(activity) instanceof LoginAddServerFragment);
        LoginAddServerFragment form = (LoginAddServerFragment) host.shown(activity);
        // The form splits the address: host "localhost" and an empty port field.
        assertEquals("localhost", form.urlInput.getText().toString());
        assertEquals("", form.portInput.getText().toString());

        // Cancel returns to the server list, and its refresh button reopens the same form.
        form.rootView.findViewById(R.id.cancelBtn).performClick();
        host.idle();
        host.shown(activity).getView().findViewById(R.id.btnRefresh).performClick();
        host.idle();
        assertEquals("localhost", ((LoginAddServerFragment) host.shown(activity)).urlInput.getText().toString());
    }

    @Test
    public void aLaunchLinkOpensTheAppAndRegistersTheDevice() throws Exception {
        String fields = "1|||" + host.alice.uuid + "|||Head office|||" + host.url() + "/smartservice|||"
                + KeyStoreHelper.toPemPublicKey(host.routes.keyPair.getPublic());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("TorvetorGo://"
                + URLEncoder.encode(Base64.getEncoder().encodeToString(fields.getBytes(StandardCharsets.UTF_8)), "UTF-8")));
        // The manifest resolves the link to the splash screen; the test then hands the same intent
        // straight to the unlocker.
        ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashScreenActivity.class.getName(), app.activityInfo.name);

        StaticDatas.gestureUnlocked = true; // the splash passes the link on to the unlocker
        UnlockerFragmentActivity activity = Robolectric.buildActivity(UnlockerFragmentActivity.class, link).setup().get();

        started(activity, MainActivity.class);
        // The link alone saves the server under its name and logs in as USER.
        assertEquals("Head office", host.db().initServers().get(0).serverName);
        assertEquals(USER, host.routes.sessions.values().iterator().next().loginName);
    }

    @Test
    public void anOperatorWithSeveralAccountsChoosesOne() {
        // A second account, set as current, so the login makes the operator choose.
        host.alice.accountIds.add("A2");
        host.alice.currentAccount = "A2";
        host.saveServer(PASSWORD);
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity unlocker = host.unlocker(true).get();

        Intent choose = started(unlocker, AccountActivity.class);
        // Built from the intent the unlocker started, so it gets the account data.
        AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class, choose).setup().get();
        ListView list = accounts.findViewById(R.id.listAccounts);
        host.waitFor("the account list", () -> list.getAdapter().getCount() == 2);
        assertEquals("Head office", ((Account) list.getAdapter().getItem(0)).accountName);
        ImageButton search = accounts.findViewById(R.id.toolbar_back_button);
        // The toolbar's back button shows the search icon on this screen.
        assertEquals(R.drawable.ic_accounts_search, shadowOf(search.getDrawable()).getCreatedFromResId());
        search.performClick();
        host.idleFor(500);
        // Tapping it shows the search layout.
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.searchLayout).getVisibility());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent main = started(accounts, MainActivity.class);
        assertEquals("Head office", main.getStringExtra("accountName"));
        assertEquals("A1", host.alice.currentAccount);
    }

    @Test
    public void aDrawnPassageIsSavedThenUnlocksTheApp() {
        UnlockerFragmentActivity first = host.unlocker(false).get();
        UnlockerGestureFragment gesture = (UnlockerGestureFragment) host.shown(first);
        // Draws a path through points 0, 1, 2, 5 and 8, and the switch button saves it.
        host.draw(gesture, 0, 1, 2, 5, 8);
        gesture.rootView.findViewById(R.id.toggleSwitchButton).performClick();
        host.idleFor(100);
        // Saving the path moves on to the add-server screen and stores the path in the database.
        assertTrue(host.shown(first) instanceof LoginCreateServerFragment);
        assertTrue(host.db().hasGesturePassage());

        // Cleared, so the next unlocker must ask for the path.
        StaticDatas.gestureUnlocked = false;
        UnlockerFragmentActivity again = host.unlocker(false).get();
        UnlockerGestureFragment lock = (UnlockerGestureFragment) host.shown(again);
        // The same points unlock the app and set gestureUnlocked again.
        host.draw(lock, 0, 1, 2, 5, 8);
        lock.rootView.findViewById(R.id.toggleSwitchButton).performClick();
        host.idleFor(100);
        assertTrue(StaticDatas.gestureUnlocked);
        assertTrue(host.shown(again) instanceof LoginCreateServerFragment);
    }
}
