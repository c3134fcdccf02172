/*
 * Holds app-wide state in public static fields that screens, reply handlers and requests read and
 * write directly. The login reply fills the rights, labels and card rules; the main screen turns
 * the rights into its enabled flags. Requests count themselves in loadingCount through
 * beginRequest and updateProgress, and the progress helpers show or hide the one shared dialog
 * while keeping progressState in step. resetState clears per-visit lists and counters, escapeXml
 * prepares user text for request bodies, and validateConnectionParams checks a server's fields
 * before connecting.
 */
package com.Sydelin.TorvetorGo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.utils.StatusID;
import com.Sydelin.TorvetorGo.utils.lastTimeUsed;
import com.Sydelin.TorvetorGo.xml.XmlHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Shared state of the app: the session, the current server, what the login reply grants and
 * names (LoginXmlHandler and RegistrationXmlHandler write most fields under the names of the
 * reply's elements), and the helpers every screen uses.
 */
public final class StaticDatas {

    // Session
    /** Session key of the login reply; every request after login sends it as sdKey. */
    public static String sdKey = "";
    /** Drawn anew by each login request; a reply started under an older value is dropped. */
    public static int sessionVersion;
    /** Completed requests since the last success. */
    public static int failureCount;
    /**
     * One lock shared through this static field; because it is reentrant, a thread that already
     * holds it can lock it again.
     */
    public static final ReentrantLock requestLock = new ReentrantLock();
    public static String identifier = "";
    public static String encryptedKey = "";
    /** Service base URL, ending with "/": endpoints are appended to it. */
    public static String baseUrl = "";
    public static String ConnectedUUID = "";
    /** Server public keys (PEM) fetched by the select-server and the create-server screens. */
    public static String publicKey = "";
    public static String publicKeyPem = "";

    // Database, servers, activity
    public static DBAdapter dbAdapter;
    /**
     * Both start as null; unlike the lists further down, serverCache is not created here.
     */
    public static KTServer currentServer;
    public static ArrayList<KTServer> serverCache;
    /**
     * Held weakly so that this static field cannot keep a destroyed activity in memory. get()
     * returns null until a reference is stored, and again after the activity is collected.
     */
    public static WeakReference<Activity> mainActivityRef = new WeakReference<>(null);
    /** The shared "please wait" dialog, published by the first screen after login. */
    public static ProgressDialog progressDialog;
    /**
     * Both start as null.
     */
    public static Handler delayHandler;
    public static Runnable delayedTask;
    /**
     * Created once when the class loads.
     */
    public static StatusID statusId = new StatusID();

    // Versions
    public static String smartLinkVersion = "";
    public static String smartServiceVersion = "";
    public static String serverVersion = "";
    public static int serverMajorVersion;
    public static int serverMinorVersion;
    public static String torveTorGoVersion = "";
    public static String versionName = "";
    public static String versionText = "";
    public static String copyrightText = "";
    public static String colibriVersion = "";
    public static String collaborationVersion = "";
    public static String dbVersion = "";
    public static String dllVersion = "";
    public static String epraVersion = "";
    public static String edition = "";

    /** Whole hours between the server's clock and the device's. */
    public static int serverTimeOffsetHours;
    /** "#rrggbb" from WEBDEFAULTCOLOR; progress bars and report frames use it. */
    public static String themeColor = "#1F4E79";

    // Card fields: labels, modes ("visible", "readonly", "invisible"), required flags ("1")
    public static String[] cardInfoLabels;
    /**
     * Numbered 1 to 40 to match the card's info fields. An empty string means the reply has not
     * set the field's mode, and it matches none of the three modes.
     */
    public static String hideCardInfo1 = "", hideCardInfo2 = "", hideCardInfo3 = "", hideCardInfo4 = "", hideCardInfo5 = "",
            hideCardInfo6 = "", hideCardInfo7 = "", hideCardInfo8 = "", hideCardInfo9 = "", hideCardInfo10 = "",
            hideCardInfo11 = "", hideCardInfo12 = "", hideCardInfo13 = "", hideCardInfo14 = "", hideCardInfo15 = "",
            hideCardInfo16 = "", hideCardInfo17 = "", hideCardInfo18 = "", hideCardInfo19 = "", hideCardInfo20 = "",
            hideCardInfo21 = "", hideCardInfo22 = "", hideCardInfo23 = "", hideCardInfo24 = "", hideCardInfo25 = "",
            hideCardInfo26 = "", hideCardInfo27 = "", hideCardInfo28 = "", hideCardInfo29 = "", hideCardInfo30 = "",
            hideCardInfo31 = "", hideCardInfo32 = "", hideCardInfo33 = "", hideCardInfo34 = "", hideCardInfo35 = "",
            hideCardInfo36 = "", hideCardInfo37 = "", hideCardInfo38 = "", hideCardInfo39 = "", hideCardInfo40 = "";
    /**
     * Each one is "1" when the matching info field must be filled in, and empty until the reply
     * sets it.
     */
    public static String mandatoryCardInfo1 = "", mandatoryCardInfo2 = "", mandatoryCardInfo3 = "", mandatoryCardInfo4 = "",
            mandatoryCardInfo5 = "", mandatoryCardInfo6 = "", mandatoryCardInfo7 = "", mandatoryCardInfo8 = "",
            mandatoryCardInfo9 = "", mandatoryCardInfo10 = "", mandatoryCardInfo11 = "", mandatoryCardInfo12 = "",
            mandatoryCardInfo13 = "", mandatoryCardInfo14 = "", mandatoryCardInfo15 = "", mandatoryCardInfo16 = "",
            mandatoryCardInfo17 = "", mandatoryCardInfo18 = "", mandatoryCardInfo19 = "", mandatoryCardInfo20 = "",
            mandatoryCardInfo21 = "", mandatoryCardInfo22 = "", mandatoryCardInfo23 = "", mandatoryCardInfo24 = "",
            mandatoryCardInfo25 = "", mandatoryCardInfo26 = "", mandatoryCardInfo27 = "", mandatoryCardInfo28 = "",
            mandatoryCardInfo29 = "", mandatoryCardInfo30 = "", mandatoryCardInfo31 = "", mandatoryCardInfo32 = "",
            mandatoryCardInfo33 = "", mandatoryCardInfo34 = "", mandatoryCardInfo35 = "", mandatoryCardInfo36 = "",
            mandatoryCardInfo37 = "", mandatoryCardInfo38 = "", mandatoryCardInfo39 = "", mandatoryCardInfo40 = "";
    /**
     * Only five card number flags exist, against forty info flags; mandatoryCardType below is a
     * boolean rather than a flag string.
     */
    public static String mandatoryCardNumber1 = "", mandatoryCardNumber2 = "", mandatoryCardNumber3 = "",
            mandatoryCardNumber4 = "", mandatoryCardNumber5 = "";
    public static boolean mandatoryCardType;
    public static String hideCardType = "";
    public static String hidePicture = "";
    public static String hideThumbnail = "";
    public static String hidePin = "";
    public static String hidePinContent = "";
    public static String pinLength = "";
    public static String hideEmail = "";
    public static String hideBadging = "";
    public static String defaultBadgeId = "";
    public static String defaultCardTypeId = "";
    public static String defaultEmail = "";
    public static String emailPrefix = "";

    // Rights ("Read,Save,New,Delete" lists) and menus ("AccessPermitted"), as the login reply sends them
    public static String cardPermissions = "";
    public static String accessLevelRights = "";
    public static String scheduleRight = "";
    public static String actionSchedulerRight = "";
    public static String doorOperationRight = "";
    public static String enableDoorException = "";
    public static String doorExceptionRight = "";
    public static String goPassRight = "";
    public static String deviceDoorRight = "";
    public static String doorRightUnlockSchedule = "";
    public static String inputOperationRight = "";
    public static String relayOperationRight = "";
    public static String reportRight = "";
    public static String webLiveVideo = "";
    public static String showVideoPackage = "";
    public static String existIntegratedPanel = "";
    public static String operationMenu = "";
    public static String operationDoorMenu = "";
    public static String operationInputMenu = "";
    public static String operationRelayMenu = "";
    public static String operationReportMenu = "";
    public static String operationEventMenu = "";
    public static String operationUserMenu = "";
    public static String operationVideoMenu = "";
    public static String operationIntegratedPanelMenu = "";
    public static String operationActionSchedulerMenu = "";
    public static String configurationAccessLevelMenu = "";
    public static String configurationScheduleMenu = "";
    public static boolean enhanceSchedule;
    public static boolean extendedSchedule;

    // Sections the main screen enables from the rights above
    public static boolean eventsEnabled, doorsEnabled, relaysEnabled, inputsEnabled, reportsEnabled, videoEnabled,
            cardsEnabled, intrusionEnabled, schedulesEnabled, accessLevelsEnabled, actionSchedulerEnabled;
    public static boolean multiSite, readOnlyMode, stayAlive, hideBackButton, homeControlsDisabled,
            serverSettingsLocked, isTablet;
    /**
     * The panel flags also start false, hiding each panel until something sets it.
     */
    public static boolean showTilePanel, showTile2Panel, showTile3Panel, showTile4Panel, showBluetoothPanel,
            showBrcomViewerPanel, showVersionsPanel, showAirConditionerPanel, showAudioVideoPanel, showArrivalsDeparturesPanel;

    // Names and labels
    public static String firstLanguageLabel = "";
    /** Null when the server has no second language. */
    public static String secondLanguageLabel;
    public static String defaultSchedulePrimaryDescription = "";
    public static String defaultScheduleSecondaryDescription = "";
    public static String defaultAccessLevelPrimaryDescription = "";
    public static String defaultAccessLevelSecondaryDescription = "";
    public static String systemName = "";
    public static String registrationTitle = "";
    /** Toolbar title of the add-server screen. */
    public static String addServerTitle = "";
    /** E-mail typed on the forgot-password screen. */
    public static String forgotPasswordEmail = "";
    /** Data the app was opened with (activation link), or null. */
    public static String launchLink;

    // Login messages, shown in this order as tabs after login
    public static String operatorLoginMessage = "";
    public static String accountLoginMessage = "";
    public static String tab3Message = "";
    public static String tab4Message = "";

    /** Last delays used for temporary operations, loaded and saved by DBAdapter. */
    public static lastTimeUsed doorsLastTimeUsed;
    public static lastTimeUsed relaysLastTimeUsed;
    public static lastTimeUsed inputsLastTimeUsed;

    // Lists and flags of the screens
    public static ArrayList<String> emailList = new ArrayList<>();
    public static ArrayList<String> emailSuggestions = new ArrayList<>();
    /**
     * Raw lists without an element type, so each reader must cast what it takes out.
     */
    public static ArrayList eventsList = new ArrayList();
    public static ArrayList dvrList = new ArrayList();
    /** Expanded state of each quick report slot. */
    public static boolean[] screenFlags = new boolean[8];
    /**
     * Boxed, so compare it with equals or unbox it; it starts as FALSE, not null.
     */
    public static Boolean permissionRequestPending = Boolean.FALSE;
    public static boolean isDemoLogin;
    /** Set when the user unlocked the app (gesture or fingerprint); the login screen then offers the saved servers. */
    public static boolean gestureUnlocked;
    /** Set before the pause that launching the camera causes, so it does not log out. */
    public static boolean isTakingPhoto;
    /** Set when a card form sets up its photo buttons or asks for the camera permission. */
    public static boolean cameraRequested;
    public static boolean isVideoActive;
    public static boolean keepScreenOn;

    // Paddings of the fields the screens build in code
    public static int defaultPadding = 15;
    public static int fieldPadding = 15;
    public static int textPadding = 15;
    public static int horizontalPadding = 15;
    public static int rowPadding = 15;
    public static int smallPadding = 5;
    public static int searchPadding = 15;
    public static int paddingLeft = 15;
    public static int paddingRight = 15;
    public static int paddingStart = 15;
    public static int paddingEnd = 15;
    public static int spinnerPadding = 20;
    public static int spinnerPaddingLeft = 20;
    public static int spinnerPaddingRight = 40;
    public static int spinnerRightPadding = 40;
    public static int spinnerEndPadding = 40;

    /**
     * Work in progress: a screen adds 10 when it starts loading and takes its part back in steps
     * when loaded; a request adds 1 when it starts and takes 1 when it ends.
     */
    public static int loadingCount;

    /**
     * Clamps at zero, so the count never goes negative: with a count of 3 and a delta of -5 the
     * result is 0, not -2.
     */
    public static void updateProgress(int delta) {
        loadingCount += delta;
        if (loadingCount < 0) {
            loadingCount = 0;
        }
    }

    /** A screen that loads its parts itself starts from its own count. */
    public static void setCurrentScreen(int count) {
        loadingCount = count;
    }

    /** Called by every request before it is sent. */
    public static void beginRequest(XmlHandler handler, byte[] payload) {
        updateProgress(1);
    }

    /** 1 while the shared progress dialog is shown, 0 once it is hidden. */
    public static int progressState;

    public static void setProgressState(int state) {
        progressState = state;
    }

    /** Shows the shared progress dialog, with the title and message given when not null. */
    public static void showLoadingDialog(CharSequence title, CharSequence message) {
        if (progressDialog == null) {
            return;
        }
        if (title != null) {
            progressDialog.setTitle(title);
        }
        if (message != null) {
            progressDialog.setMessage(message);
        }
        if (!progressDialog.isShowing()) {
            setProgressState(1);
            progressDialog.show();
        }
    }

    /**
     * Calls hide rather than dismiss, so the same dialog object can be shown again by
     * showLoadingDialog. progressState changes only when the dialog was actually showing.
     */
    public static void hideLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            setProgressState(0);
            progressDialog.hide();
        }
    }

    /** Clears what an earlier visit of the main screen left, before the next one starts. */
    public static void resetState() {
        loadingCount = 0;
        failureCount = 0;
        eventsList.clear();
        dvrList.clear();
        Arrays.fill(screenFlags, false);
    }

    /** Escapes the XML special characters of user text put inside a request element. */
    public static String escapeXml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * True when the server name, address, login name and password are all filled in. Otherwise
     * an alert names the first empty one and false is returned.
     */
    public static boolean validateConnectionParams(Context context, String userName, String password, String serverName, String url) {
        int missing = 0;
        if (serverName == null || serverName.trim().isEmpty()) {
            missing = R.string.core_missing_server_name;
        } else if (url == null || url.trim().isEmpty()) {
            missing = R.string.core_missing_server_url;
        } else if (userName == null || userName.trim().isEmpty()) {
            missing = R.string.core_missing_login_name;
        } else if (password == null || password.isEmpty()) {
            missing = R.string.core_missing_password;
        }
        if (missing == 0) {
            return true;
        }
        // With a null context no alert is shown, but false is still returned.
        if (context != null) {
            new AlertDialog.Builder(context).setMessage(missing).setPositiveButton(android.R.string.ok, null).show();
        }
        return false;
    }
}
