/*
 * Drives sign-in from the saved-server screen. It lists the stored servers and picks one, on its
 * own when there is only one and auto-login is allowed, then runs a chain of asynchronous
 * requests. connectToSelectedServer sets StaticDatas.currentServer and StaticDatas.baseUrl, the
 * IsMac reply sets StaticDatas.smartLinkVersion, and newer servers then return a public key into
 * StaticDatas.publicKey before startLogin sends Login. onResponse either fetches accounts, ending
 * in handleAccounts, or hands off to Okta or Microsoft identity sign-in. onError and the countdown
 * timer give the list and the login button back after a failed step.
 */
package com.Sydelin.TorvetorGo.login;

import app.torvetor.handlers.ActionClickListener;
import app.torvetor.handlers.UrlBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.AESCrypt.AESCrypt;
import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.interfaces.PublicKeyCallback;
import com.Sydelin.TorvetorGo.objects.Account;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.tasks.AccountsInLoginGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.GetPublicKeyRequestTask;
import com.Sydelin.TorvetorGo.tasks.IsMacRequestTask;
import com.Sydelin.TorvetorGo.tasks.IsMacResponseInterface;
import com.Sydelin.TorvetorGo.tasks.LoginRequestTask;
import com.Sydelin.TorvetorGo.utils.Constants;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.Sydelin.TorvetorGo.xml.AccountsListXmlHandler;
import com.Sydelin.TorvetorGo.xml.LoginXmlHandler;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.okta.oidc.AuthenticationPayload;
import com.okta.oidc.OIDCConfig;
import com.okta.oidc.Okta;
import com.okta.oidc.clients.sessions.SessionClient;
import com.okta.oidc.clients.web.WebAuthClient;
import com.okta.oidc.storage.SharedPreferenceStorage;

import logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.auth.ServerCountdownTimer;
import app.auth.ShareLogFileLongClickListener;
import app.auth.EditServerClickListener;
import app.auth.ServerItemSelectedListener;
import app.auth.SilentOktaLoginCallback;
import app.auth.OidcAuthCallback;
import app.auth.AppCreatedListener;
import app.auth.NewServerClickListener;

/**
 * Acts as its own callback for the public-key, login and IsMac tasks, so each reply method picks
 * up the chain from the state the previous step left in its fields and in StaticDatas.
 */
public class LoginSelectServerFragment extends Fragment implements PublicKeyCallback, LoginResponseInterface, IsMacResponseInterface {

    public static final List<String> SCOPES = Collections.singletonList("openid");

    /**
     * Loaded from the database in onCreateView before setupServerSpinner reads it; the auto-login
     * check looks at its size.
     */
    public ArrayList<KTServer> servers;
    /**
     * Set by the single-server auto-login or by selection handling, then read by
     * connectToSelectedServer and onError.
     */
    public KTServer selectedServer;
    public LinearLayout contentLayout;
    public Button loginButton;
    /**
     * Set back to transparent at the start of every login step.
     */
    public FrameLayout overlayLayout;
    public TextView messageView;
    /**
     * Created once in onCreateView before any auto-login, because connectToSelectedServer starts
     * it with no null check; onError and the no-server branch cancel it.
     */
    public ServerCountdownTimer loginTimer;

    /**
     * Reset to 10 at the start of each connectToSelectedServer call.
     */
    public int countdownSeconds = 10;
    public boolean pending = false;
    public IPublicClientApplication msalClient = null;

    /**
     * Holds the text of the Hattrix and AccountID tags from the last Login reply. handleAccounts
     * compares them with the fetched account list, so onResponse must set them before the accounts
     * arrive.
     */
    public String hattrix;
    public String accountId;

    /**
     * Cleared before an interactive Entra ID sign-in that follows an expired token.
     */
    public IAccount account;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The analytics call is wrapped so that a logging failure cannot stop the fragment
            // from attaching.
            GlobalApplication.logEvent("Login_Select_Server", "Login - Select Server");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {

            // With no stored servers no view is inflated: the create-server fragment replaces this
            // one and null is returned.
            if(StaticDatas.dbAdapter.hasServers()) {
                v = inflater.inflate(R.layout.fragment_login_select_server, container, false);
                final LinearLayout layout = v.findViewById(R.id.contentLayout);
                contentLayout = layout;
                // Content and overlay start invisible and fade in only when the list is shown, so
                // an automatic login never flashes the server list.
                contentLayout.setAlpha(0);
                ScrollView scrollView = (ScrollView) v.findViewById(R.id.scrollview);
                overlayLayout = (FrameLayout) v.findViewById(R.id.overlayLayout);
                overlayLayout.setAlpha(0);
                messageView = (TextView) v.findViewById(R.id.messageTextView);

                TextView copyrightText = (TextView) v.findViewById(R.id.copyrightText);
                copyrightText.setText(StaticDatas.copyrightText);

                // Must run before setupServerSpinner, which scans this list for the default entry.
                servers = StaticDatas.dbAdapter.initServers();

                // Set up the server spinner
                setupServerSpinner(v);

                loginButton = (Button) v.findViewById(R.id.loginButton);
                loginButton.setOnClickListener(new ActionClickListener(this, 22));

                ImageButton addServerButton = (ImageButton) v.findViewById(R.id.btnAddServer);
                addServerButton.setOnClickListener(new NewServerClickListener(this));

                // Built before the auto-login branch below because connectToSelectedServer starts
                // it straight away.
                this.loginTimer = new ServerCountdownTimer(this, 1);

                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
                String currentDate = sdf.format(currentTime);

                ImageButton btnRefresh = v.findViewById(R.id.btnRefresh);
                btnRefresh.setOnClickListener(new EditServerClickListener(this));


                // Auto-login needs exactly one stored server and either no arguments or AutoLogin
                // still at its default of true, as on the first creation of this screen.
                if (servers.size() == 1 && (getArguments() == null || getArguments().getBoolean("AutoLogin", true))) {
                    selectedServer = servers.get(0);

                    // A server with an authority gets a fresh bundle that carries isEntraId and
                    // replaces any earlier arguments; startLogin reads this flag later and clears
                    // it.
                    if (!TextUtils.isEmpty(selectedServer.authority)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isEntraId", true);  // Flag for Entra ID login
                        setArguments(bundle);
                    }

                    // The bundle from the step above has no AutoLogin key, so the default true
                    // applies and the key is written false, and a later onCreateView with the same
                    // arguments shows the list instead of logging in again. With null arguments
                    // and no authority there is no bundle, so nothing is recorded.
                    if (getArguments() != null && getArguments().getBoolean("AutoLogin", true)) {
                        Bundle bundle = getArguments();
                        bundle.putBoolean("AutoLogin", false); // Set AutoLogin to false after first login attempt
                        setArguments(bundle);
                    }
                    connectToSelectedServer();
                }
                else {
                    // Several servers, or auto-login switched off: the list fades in and waits for
                    // the user.
                    contentLayout.animate().alpha(1f).setDuration(500);
                }
            }
            else {
                LoginCreateServerFragment newFragment = new LoginCreateServerFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Uses the same container and tag as the add-server navigation in
                // connectToSelectedServer, so only one login fragment is ever in
                // android.R.id.content.
                transaction.replace(android.R.id.content, newFragment, "unlockerFragment");
                transaction.commit();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Null when no servers exist or when inflation failed inside the try.
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null before a view exists or when no servers were stored. Otherwise the button is
        // re-enabled in case a login step disabled it before the fragment was paused.
        if (loginButton != null) {
            loginButton.setEnabled(true);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Android calls onViewCreated only for a non-null view, so the no-server path never gets
        // here. The view is found by a numeric id rather than an R reference, and a long click on
        // it goes to ShareLogFileLongClickListener.
        View shareLogView = view.findViewById(2131296883);
        shareLogView.setOnLongClickListener(new ShareLogFileLongClickListener(this));
    }

    /**
     * First network step. It asks the IsMac endpoint for the server's version items, and the reply
     * comes back through handleIsMacResponse because this fragment is passed as the response
     * interface. StaticDatas.baseUrl must already be set by connectToSelectedServer.
     */
    public void checkTorveTorVersion() {

        AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Checking TorveTor version.");
        LoginXmlHandler myXmlHandler = new LoginXmlHandler();

        String isMacUrl = UrlBuilder.buildUrl(new StringBuilder(), StaticDatas.baseUrl, "IsMac");
        String params[] = {isMacUrl, "GET"};
        IsMacRequestTask myRequestTask = new IsMacRequestTask(this, myXmlHandler, this);
        myRequestTask.execute(params);
    }

    /**
     * Checks the chosen server. It either sends the user to the add-server form to supply a
     * missing password, or makes the server current and starts the version check. The countdown
     * starts first in every branch.
     */
    public void connectToSelectedServer() {
        try {
            countdownSeconds = 10;
            overlayLayout.setAlpha(0);
            loginTimer.start();

            if (selectedServer != null) {
                loginButton.setEnabled(false);
                // A null or empty password cannot be used to log in, so the add-server form opens
                // prefilled with this server's fields and its id.
                if (selectedServer.password == null || selectedServer.password.equals("")) {
                    LoginAddServerFragment newFragment = new LoginAddServerFragment();
                    AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Navigating to LoginAddServerFragment for server: " + selectedServer.serverName + " due to missing password.");
                    Bundle args = new Bundle();
                    args.putString("ServerName", selectedServer.serverName);
                    args.putString("Username", selectedServer.username);
                    args.putString("Service", selectedServer.service);

                    boolean isEntraId = !TextUtils.isEmpty(selectedServer.authority);
                    args.putBoolean("isEntraId", isEntraId);


                    String proto = selectedServer.url;
                    if (proto.contains("//")) {
                        proto = proto.substring(proto.indexOf("//"));
                        args.putBoolean("Https", selectedServer.url.contains("https"));
                        args.putString("Port", proto.contains(":") ? proto.substring(proto.indexOf(":") + 1) : "");
                    }
                    String url = "";
                    if (selectedServer.url.contains("//") && selectedServer.url.contains(":")) {
                        url = selectedServer.url.substring(selectedServer.url.indexOf("//") + 2);
                        if (url.contains(":")) {
                            url = url.substring(0, url.indexOf(":"));
                        }
                    }
                    args.putString("URL", url);
                    args.putString("CompleteURL", selectedServer.url);
                    args.putLong("ID", selectedServer.serverId);
                    newFragment.setArguments(args);

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(android.R.id.content, newFragment, "unlockerFragment");
                    transaction.commit();
                }
                else {
                    // From here StaticDatas.currentServer is the server whose username, password,
                    // service and identity settings every later step reads.
                    StaticDatas.currentServer = selectedServer;
                    // Mark the selected server as the default one
                    DBAdapter adapter = StaticDatas.dbAdapter;
                    try {
                        // Clears the flag on every row first so that exactly one server is the
                        // default, which setupServerSpinner preselects next time. A failure here
                        // is only logged and the login carries on.
                        adapter.execSql("UPDATE Servers set isDefault='0';");
                        adapter.execSql("UPDATE Servers set isDefault='1' Where ID='" + selectedServer.serverId + "';");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StaticDatas.currentServer.url.endsWith("/")) {
                        StaticDatas.baseUrl = StaticDatas.currentServer.url + StaticDatas.currentServer.service + "/";
                    }
                    else {
                        StaticDatas.baseUrl = StaticDatas.currentServer.url + "/" + StaticDatas.currentServer.service + "/";
                    }
                    checkTorveTorVersion();

                    AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Initiating login for server: " + selectedServer.serverName + " " + selectedServer.service);
                }
            }
            else {
                // No server chosen: the countdown stops and the list and button are given back to
                // the user.
                if (loginTimer != null) {
                    loginTimer.cancel();
                }
                contentLayout.animate().alpha(1f).setDuration(1500);
                loginButton.setEnabled(true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and sends the Login request for StaticDatas.currentServer. Servers that pass
     * Utils.isSupportedVersion get an RSA-encrypted login blob posted as XML, which needs
     * StaticDatas.publicKey from onPublicKeyResponse. Other servers get a GET request with
     * AES-encrypted fields. The reply goes to onResponse or onError.
     */
    public void startLogin() {
        try {
            overlayLayout.setAlpha(0);
            // Cancelling before starting makes the countdown begin again from the start when a
            // previous step left it running.
            if (loginTimer != null) {
                loginTimer.cancel();
            }
            loginTimer.start();
            loginButton.setEnabled(false);
            contentLayout.animate().alpha(0f).setDuration(500);

            AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Starting login request with loading state.");


            AESCrypt cfg = new AESCrypt();


            // The password serves both as a value to encrypt and as the key. The username is
            // lower-cased first. The last character of each result is cut off before URL encoding,
            // and ConnectedProgram gets the same cut below.
            String encodedUserName = cfg.encrypt(StaticDatas.currentServer.username.toLowerCase(),StaticDatas.currentServer.password);
            encodedUserName = encodedUserName.substring(0, encodedUserName.length() - 1);
            String encodedPassword = cfg.encrypt(StaticDatas.currentServer.password,StaticDatas.currentServer.password);
            encodedPassword = encodedPassword.substring(0, encodedPassword.length() - 1);

            String username = URLEncoder.encode(encodedUserName, "UTF-8");
            String pass = URLEncoder.encode(encodedPassword, "UTF-8");

            // Stays empty if formatting fails, which leaves LocalDateTime with no value.
            String dateTimeFormatted = "";
            try {
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH) + 1; // Calendar.MONTH is 0-based
                int day = now.get(Calendar.DAY_OF_MONTH);
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                int second = now.get(Calendar.SECOND);

                // Uses local device time, zero-padded to yyyy-MM-dd HH:mm:ss to match the
                // DateFormat and TimeFormat parameters sent with it. The English locale keeps the
                // digits ASCII. URL encoding then turns the space into a plus sign.
                dateTimeFormatted = String.format(Locale.ENGLISH, "%04d", year) + "-" +  String.format(Locale.ENGLISH, "%02d", month) + "-" +  String.format(Locale.ENGLISH, "%02d", day) + " " + String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", minute) + ":" + String.format(Locale.ENGLISH, "%02d", second);

                dateTimeFormatted =  URLEncoder.encode(dateTimeFormatted, "UTF-8");

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // A fresh UUID for each attempt is paired with the connected program id.
            // Constants.defaultValue stands in when StaticDatas.ConnectedUUID is empty.
            String uuid = UUID.randomUUID().toString();
            String connectedProgram = "";
            if (!StaticDatas.ConnectedUUID.isEmpty()) {

                Utils.logError("LoginSelectServerFragment using StaticDatas.ConnectedUUID");
                connectedProgram = cfg.encrypt(StaticDatas.ConnectedUUID + "," + uuid, StaticDatas.currentServer.password);
            }
            else {
                Utils.logError("LoginSelectServerFragment using hardcoded ConnectedUUID");
                connectedProgram = cfg.encrypt(Constants.defaultValue + "," + uuid, StaticDatas.currentServer.password);
            }

            connectedProgram = connectedProgram.substring(0, connectedProgram.length() - 1);
            connectedProgram = "&ConnectedProgram=" +URLEncoder.encode(connectedProgram, "UTF-8");

            String params[];
            if (Utils.isSupportedVersion(StaticDatas.smartLinkVersion)) {


                String encryptedUserNamePass = null;
                Bundle args = this.getArguments();
                boolean isEntraId = false; // Default to false for Standard/LDAP

                // The isEntraId flag is consumed here: it is read, then reset to false in the
                // arguments. A later attempt therefore counts as Standard/LDAP unless onCreateView
                // or onError sets the flag again.
                if (args != null && args.getBoolean("isEntraId", false)) {
                    isEntraId = args.getBoolean("isEntraId", false);
                    args.putBoolean("isEntraId", false);  // Set to false after use
                    setArguments(args);  // Update arguments to reflect the new state
                }
                // A tokenExpiry of 0 skips the check. Both values are instants in milliseconds, so
                // the UTC calendar does not shift the comparison. An expiry earlier than now
                // starts a fresh sign-in and returns without sending Login.
                if(isEntraId && StaticDatas.currentServer.tokenExpiry != 0){
                    // Creating date from milis

                    Calendar c1 = Calendar.getInstance();

                    c1.setTimeInMillis(StaticDatas.currentServer.tokenExpiry);
                    Date cacheTime = c1.getTime();

                    Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    Date currentTime = utc.getTime();

                    // Compare the dates
                    // If the cache time is before the current time must be that the token is expired
                    if (cacheTime.before(currentTime)) {
                        Log.d("accessToken", "Access Token is expired");
                        // An adType of "2" selects Okta and anything else selects Microsoft
                        // identity, both with the silent flag set. onResponse makes the same split
                        // on the numeric ADType tag.
                        if (Objects.equals(StaticDatas.currentServer.adType, "2")) {
                            loginWithOkta(StaticDatas.currentServer.authority, StaticDatas.currentServer.clientId, StaticDatas.currentServer.username,true);
                        }
                        else {
                            AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Access Token is expired, initiating interactive login.");
                            account = null;
                            loginWithEntraId(StaticDatas.currentServer.authority, StaticDatas.currentServer.clientId, StaticDatas.currentServer.loginHint,true);
                        }
                        return;
                    }

                }
                String loginType = isEntraId ? "3" : "2"; // 3 for Entra ID, 2 for Standard/LDAP
                String connectedProgram1 = StaticDatas.ConnectedUUID.isEmpty() ? Constants.defaultValue : StaticDatas.ConnectedUUID;

                // The blob reads loginType,"programId,randomUUID",username,"password". For
                // example, 3,"P,U",user,"pw" is an Entra ID attempt. The password is quoted and
                // the username is not.
                String encryptedData = loginType + ",\"" + connectedProgram1 + "," + UUID.randomUUID() + "\"," + StaticDatas.currentServer.username + ",\"" + StaticDatas.currentServer.password + "\"";

                AppLogger.get(getActivity()).log(3, String.format("\"LoginSelectServerFragment Preparing encrypted login info for web service call Login Type .%S" , isEntraId ? "Entra ID" : "Standard/LDAP" ));

                // The RSA output is Base64 encoded with Base64.DEFAULT, which inserts line breaks,
                // and is then URL encoded. Those line breaks and any equals signs therefore
                // survive as a single query value for parseQueryParams.
                byte[] encodedData = encryptWithPublicKey(StaticDatas.publicKey, encryptedData);
                byte[] encodedBase64 = Base64.encode(encodedData, Base64.DEFAULT);

                String encryptedUserNamePassToSend = new String(encodedBase64, "UTF-8");
                encryptedUserNamePass = "&EncryptedLoginInfo=" +URLEncoder.encode(encryptedUserNamePassToSend, "UTF-8");

                // The command is built as a query string only so it can be split into a map. The
                // doubled && gives an empty pair that parseQueryParams skips, and IsSSO=0 is
                // always sent on this path.
                String command = StaticDatas.baseUrl + "Login?Encrypted=1&SourceId=MOBILEAPP&DateFormat=yyyy-MM-dd&TimeFormat=HH:mm:ss&&LocalDateTime=";
                command += dateTimeFormatted;
                command +=  connectedProgram + "&IsSSO=0" + encryptedUserNamePass;



                // The map becomes the XML body posted to Login, so the elements follow HashMap
                // iteration order rather than the order written above.
                HashMap<String, String> commandMap = parseQueryParams(command);

                String xmlString = buildLoginXml(commandMap);


                params = new String[]{StaticDatas.baseUrl + "Login", xmlString, "POST"};
                Log.d("password", "LoginRequestTaskInit");

            }
            else {
                // Older servers get the AES fields as a query. It goes in the same second task
                // parameter that holds the XML body on the newer path, and the method is GET.
                params = new String[]{StaticDatas.baseUrl + "Login", "userName=" + username + "&password=" + pass + "&encrypted=1&SourceId=MOBILEAPP&DateFormat=yyyy-MM-dd&TimeFormat=HH:mm:ss&&LocalDateTime=" + dateTimeFormatted + connectedProgram, "GET"};
            }


            LoginXmlHandler myXmlHandler = new LoginXmlHandler();
            // A new handler and task are made for each attempt; this fragment receives the reply
            // as the LoginResponseInterface.
            LoginRequestTask myRequestTask = new LoginRequestTask(this, myXmlHandler, this);
            myRequestTask.execute(params);

        } catch (Exception e) {
            // Errors while building the request are logged here without calling onError.
            Log.e("Login Request Init", "Error initiating login request", e);
            AppLogger.get(getActivity()).log(2, "LoginSelectServerFragment Error initiating login request: " + e.getMessage());
        }
    }
    /**
     * Takes everything after the first ?, splits it on & and keeps only pairs with exactly one =,
     * URL-decoding both sides. An empty value such as LocalDateTime= splits into a single element
     * and is dropped, as is the empty piece from &&. A raw = inside a value gives three parts and
     * is dropped too. A string with no ? gives an empty map.
     */
    public HashMap<String, String> parseQueryParams(String queryString) throws UnsupportedEncodingException {
        HashMap<String, String> params = new HashMap<>();
        String[] pairs = queryString.split("\\?");
        if (pairs.length > 1) {
            pairs = pairs[1].split("&");
            for (String pair : pairs) {
                String[] keyValues = pair.split("=");
                if (keyValues.length == 2) {
                    params.put(URLDecoder.decode(keyValues[0], "UTF-8"), URLDecoder.decode(keyValues[1], "UTF-8"));

                }
            }
        }
        return params;
    }

    /**
     * Each map entry becomes an element named after its key, with the value as its text, all
     * inside one Login root after the XML declaration. An empty map gives an empty Login element.
     */
    public String buildLoginXml(HashMap<String, String> commandMap) {
        StringBuilder xmlBuilder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlBuilder.append("<Login>");
        for (Map.Entry<String, String> entry : commandMap.entrySet()) {
            xmlBuilder.append("<").append(entry.getKey()).append(">")
                    .append(entry.getValue())
                    .append("</").append(entry.getKey()).append(">");
        }
        xmlBuilder.append("</Login>");
        return xmlBuilder.toString();
    }

    // Encrypts a string using a public key
    public static byte[] encryptWithPublicKey(String publicKeyPEM, String data) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Takes a PKCS#1 RSAPublicKey in PEM form and reads its DER sequence of modulus and
        // exponent by hand. It builds the key through RSAPublicKeySpec and encrypts with PKCS#1
        // v1.5 padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        // Removing the armour lines and all whitespace leaves only the Base64 of the DER bytes.
        String publicKeyPEMClean = publicKeyPEM
                .replace("-----BEGIN RSA PUBLIC KEY-----", "")
                .replace("-----END RSA PUBLIC KEY-----", "")
                .replaceAll("\\s", "");

        byte[] pkcs1EncodedKey = Base64.decode(publicKeyPEMClean, Base64.DEFAULT);

        // Now decode ASN.1 structure manually
        int index = 0;

        // The expected layout is a 0x30 SEQUENCE and its length, then two 0x02 INTEGERs. A
        // long-form length byte such as 0x82 means two more length bytes follow, so index skips
        // three bytes; a short-form byte moves it by one.
        if (pkcs1EncodedKey[index++] != 0x30) {
            throw new IllegalArgumentException("Invalid PKCS1 data.");
        }
        // Skip length
        if ((pkcs1EncodedKey[index] & 0x80) != 0)
            index += (pkcs1EncodedKey[index] & 0x7F) + 1;
        else
            index++;


        // Parse modulus
        if (pkcs1EncodedKey[index++] != 0x02) {
            throw new IllegalArgumentException("Invalid PKCS1 data.");
        }
        // Java bytes are signed, so a long-form byte 0x82 reads as -126. The 0x80 test still
        // holds, and masking with 0x7F gives two length bytes; for example 0x01 0x01 gives 257. A
        // short form is the length itself.
        int modLength = pkcs1EncodedKey[index++];
        if ((modLength & 0x80) != 0) {
            int lenBytes = modLength & 0x7F;
            modLength = 0;
            for (int i = 0; i < lenBytes; i++) {
                modLength = (modLength << 8) + (pkcs1EncodedKey[index++] & 0xFF);
            }
        }
        byte[] modulusBytes = new byte[modLength];
        // The copy keeps any leading zero byte that DER puts in front of a modulus whose top bit
        // is set.
        System.arraycopy(pkcs1EncodedKey, index, modulusBytes, 0, modLength);
        index += modLength;

        // Parse exponent
        if (pkcs1EncodedKey[index++] != 0x02) {
            throw new IllegalArgumentException("Invalid PKCS1 data.");
        }
        // Uses the same short or long length decoding as the modulus.
        int expLength = pkcs1EncodedKey[index++];
        if ((expLength & 0x80) != 0) {
            int lenBytes = expLength & 0x7F;
            expLength = 0;
            for (int i = 0; i < lenBytes; i++) {
                expLength = (expLength << 8) + (pkcs1EncodedKey[index++] & 0xFF);
            }
        }
        byte[] exponentBytes = new byte[expLength];
        System.arraycopy(pkcs1EncodedKey, index, exponentBytes, 0, expLength);

        // Build RSAPublicKey
        BigInteger modulus = new BigInteger(1, modulusBytes);
        // Signum 1 makes both values positive whatever the top bit is, so a leading zero byte does
        // not change the modulus.
        BigInteger exponent = new BigInteger(1, exponentBytes);
        RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(rsaPublicKeySpec);

        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        byte[] dataBytes = data.getBytes("UTF-8");
        // 245 is 256 minus the 11 bytes that PKCS#1 v1.5 padding needs with a 2048-bit key. The
        // value is fixed and not derived from the parsed modulus.
        int maxBlockSize = 245; // 2048 bits RSA key, accounting for PKCS#1 padding

        // Longer input is cut into blocks that are encrypted one at a time and joined. With a
        // 2048-bit key, 600 bytes become blocks of 245, 245 and 110, giving three 256-byte
        // ciphertexts, 768 bytes in all.
        if (dataBytes.length > maxBlockSize) {
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                int offset = 0;
                while (offset < dataBytes.length) {
                    int length = Math.min(dataBytes.length - offset, maxBlockSize);
                    byte[] block = new byte[length];
                    System.arraycopy(dataBytes, offset, block, 0, length);
                    byte[] encryptedBlock = cipher.doFinal(block);
                    outputStream.write(encryptedBlock);
                    offset += length;
                }
                return outputStream.toByteArray();
            }
            catch (Exception e) {
                Log.e("Encryption Error", "Error during encryption", e);
            }
        }

        // Input of at most 245 bytes is encrypted in a single call.
        return cipher.doFinal(dataBytes);
    }

    /**
     * Creating the Microsoft identity client is asynchronous. AppCreatedListener gets the silent
     * flag, authority, client id and username so the sign-in continues there once the client
     * exists.
     */
    public void loginWithEntraId(String authority, String clientID, String username, boolean silentLogin) {
        AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Initiating Entra ID login. Silent: " + (silentLogin ? "Yes" : "No"));
        // Create Entra ID client instance
        PublicClientApplication.create(getActivity(), clientID, authority, "msauth://com.sydelin.entrapassgo/AbCdEfGhIjKlMnOpQrStUvWxYz1234567890=", new AppCreatedListener(this, silentLogin, authority, clientID, username));
    }



    public void loginWithOkta(String domainName, String clientID, String username, boolean silentLogin) {
            // General log for Okta login initiation
            AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Initiating Okta login. Silent: " + (silentLogin ? "Yes" : "No"));

            OIDCConfig config = new OIDCConfig.Builder()
                    .discoveryUri("https://" + domainName + "/oauth2/default")
                    .clientId(clientID)
                    .scopes("openid", "email", "profile", "offline_access")
                    .redirectUri("com.torvetor.go:/callback")
                    .endSessionRedirectUri("com.torvetor.go:/")
                    .create();

            // Tokens are kept in a SharedPreferenceStorage named after the username, which keeps
            // each user's Okta session apart.
            WebAuthClient client = new Okta.WebAuthBuilder()
                    .setRequireHardwareBackedKeyStore(false)
                    .withConfig(config)
                    .withContext(requireActivity().getApplicationContext())
                    .withStorage(new SharedPreferenceStorage(requireActivity().getApplicationContext(), username))
                    .create();

            SessionClient sessionClient = client.getSessionClient();

            // Silent mode only refreshes the stored tokens and stops here; SilentOktaLoginCallback
            // handles the result.
            if (silentLogin) {
                sessionClient.refreshToken(new SilentOktaLoginCallback(this, domainName, clientID, username));
                return;
        }


        // The callback is registered before signIn so the browser result reaches OidcAuthCallback.
        // prompt=login asks for credentials again and login_hint prefills the username.
        client.registerCallback(new OidcAuthCallback(this, sessionClient, domainName, clientID, username), getActivity());

        AuthenticationPayload payload = new AuthenticationPayload.Builder().addParameter("prompt", "login")
                .addParameter("login_hint", username).build();

        client.signIn(getActivity(), payload);
    }



    /**
     * Fills the spinner with the KTServer list, whose labels come from each object's toString
     * through ArrayAdapter. It preselects the first server with isDefault 1, or index 0 when none
     * is marked.
     */
    public void setupServerSpinner(View view) {
        try {
            // Initialize dropdown (Spinner)
            Context context = view.getContext();
            Spinner serversDropdown = (Spinner) view.findViewById(R.id.serversDropDown);
            ArrayAdapter dataAdapter = null;

            int selectedItem = 0;
            for (int i = 0; i < servers.size(); i++) {
                if (servers.get(i).isDefault == 1) {
                    selectedItem = i;
                    break;
                }
            }

            dataAdapter = new ArrayAdapter(context, R.layout.spinner_item, servers);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            serversDropdown.setAdapter(dataAdapter);
            serversDropdown.setSelection(selectedItem);
            serversDropdown.setOnItemSelectedListener(new ServerItemSelectedListener(this, view));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPublicKeyResponse(ResponseBody response) {
        String res = response.content;
        try {
            AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Received public key response.");

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new ByteArrayInputStream(res.getBytes()));
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("ImageBuffer");
            if (nList.getLength() > 0) {
                byte[] decoded = Base64.decode(nList.item(0).getTextContent(), Base64.DEFAULT);
                StaticDatas.publicKey = new String(decoded);
                startLogin();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleIsMacResponse(ResponseBody response) {
        String res = response.content;
        try {
            AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Received TorveTor version response.");

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new ByteArrayInputStream(res.getBytes()));
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("item");
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    NodeList nList2 = eElement.getElementsByTagName("string");
                    String itemName = nList2.item(0).getTextContent();
                    if ("SMARTLINKVERSION".equalsIgnoreCase(itemName)) {
                        NodeList nList3 = eElement.getElementsByTagName("Value");
                        StaticDatas.smartLinkVersion = nList3.item(0).getTextContent();
                        boolean version91OrAbove = Utils.isSupportedVersion(StaticDatas.smartLinkVersion);
                        // Supported versions fetch the public key first, so startLogin runs later
                        // from onPublicKeyResponse; older versions log in straight away. If no
                        // item carries the version, no login request is sent from here.
                        if (version91OrAbove) {
                            // This code will run inside a try-catch block
                            try {
                                // Log information using AppLogger
                                AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment TorveTor version is above or same as 9.1. Retrieving public key." );
                                // Prepare params and execute GetPublicKeyRequestTask
                                String getPublicKeyUrl = StaticDatas.baseUrl + "GetPublicKey";
                                String params[] = {getPublicKeyUrl, "GET"};
                                Utils.logError("GetPublicKeyRequestTask with param: " + params[0] + "?" + params[1]);
                                GetPublicKeyRequestTask myRequestTask = new GetPublicKeyRequestTask(this, new LoginXmlHandler());
                                myRequestTask.execute(params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            startLogin();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Implement the interface method in LoginSelectServerFragment
    @Override
    public void onResponse(ResponseBody response) {
        String res = response.content;
        String authorityUrl = "";
        String clientId = "";
        String domainName = "";
        int adType = 0; // Default to 0

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(res));

            // nextTag moves onto the root element. The loop then visits every event up to
            // END_DOCUMENT, and for a known START_TAG one next() steps onto its text before it is
            // read.
            xpp.nextTag();

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    switch (xpp.getName()) {
                        case "Hattrix":
                            xpp.next();
                            hattrix = xpp.getText();
                        break;
                        case "AccountID":
                            xpp.next();
                            accountId = xpp.getText();
                            break;
                        case "ClientId":
                            xpp.next();
                            clientId = xpp.getText();
                            AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Retrieved ClientId from server response.");
                            break;
                        case "AuthorityUrl":
                            xpp.next();
                            authorityUrl = xpp.getText();
                            AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Retrieved Authority URL from server response.");
                            break;
                        case "IdpDomainName":
                            xpp.next();
                            domainName = xpp.getText();
                            Log.d("IdpDomainName", "IdpDomainName Found");
                            break;
                        // A non-numeric ADType falls back to 0, which later selects the Microsoft
                        // identity path.
                        case "ADType": // Add parsing for ADType
                            xpp.next();
                            try {
                                adType = Integer.parseInt(xpp.getText()); //Try to convert to integer
                            }
                            catch (NumberFormatException e) {
                                Log.d("ADType","ADType parsing error, defaulting to 0");
                                adType = 0;
                            }
                            break;
                    }
                }
                xpp.next();
            }
        }
        catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            onError();
            return;
        }

        // A non-empty StaticDatas.sdKey means the session exists. The current server is marked
        // logged in and the account list is requested with that key, with this fragment passed to
        // the task.
        if (StaticDatas.sdKey != null && !StaticDatas.sdKey.isEmpty()) {
            if (StaticDatas.currentServer != null) {
                StaticDatas.currentServer.loggedIn = true;
            }
            try {
                String accountsUrl = StaticDatas.baseUrl + "Accounts";
                String params[] = {accountsUrl, "sdKey=" + StaticDatas.sdKey, "GET"};

                AccountsInLoginGetRequestTask myRequestTask = new AccountsInLoginGetRequestTask(this, new AccountsListXmlHandler(), false);
                myRequestTask.execute(params);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Login succeeded, proceeding to get accounts.");
        }
        else {
            // No session key: an authority URL together with a client id means the server wants an
            // external sign-in. ADType 2 goes to Okta using IdpDomainName; anything else goes to
            // Microsoft identity using the authority URL. Both are interactive. Without both
            // values nothing more happens here.
            if (authorityUrl != null && !authorityUrl.isEmpty() && clientId != null && !clientId.isEmpty()) {
                // Puts up the same loading state as startLogin while the external sign-in runs.
                overlayLayout.setAlpha(0);
                loginTimer.start();
                loginButton.setEnabled(false);
                contentLayout.animate().alpha(0f).setDuration(500);

                if (adType == 2) { // ADType is 2, use Okta
                    AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Initiating Okta login based on ADType.");
                    loginWithOkta(domainName, clientId, StaticDatas.currentServer.username,false);
                }
                else { // ADType is 0 or other value, use Entra ID
                    AppLogger.get(getActivity()).log(3, "LoginSelectServerFragment Initiating Entra ID login based on ADType.");
                    loginWithEntraId(authorityUrl, clientId, StaticDatas.currentServer.loginHint,false);
                }
            }
        }
    }

    @Override
    public void onError() {
        try {
            AppLogger.get(getActivity()).log(2, "LoginSelectServerFragment Login request failed.");
            if (loginTimer != null) {
                loginTimer.cancel();
            }
            contentLayout.animate().alpha(1f).setDuration(1500);
            loginButton.setEnabled(true);

            if (!TextUtils.isEmpty(selectedServer.authority)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEntraId", true);  // Flag for Entra ID login
                setArguments(bundle);

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Final step after login. When Hattrix is exactly "True", login completes at once if the list
     * is empty or its first account matches the AccountID from the Login reply; otherwise
     * AccountActivity opens. Any other Hattrix value completes login directly. The hosting
     * activity is cast to UnlockerFragmentActivity.
     */
    public void handleAccounts(ArrayList<Account> accounts)
    {
        if("True".equals(hattrix))
        {
            if(accounts == null || accounts.size() == 0 || accounts.get(0).accountId.equals(accountId))
            {
                ((UnlockerFragmentActivity)getActivity()).onLoginSucceeded();
            }
            else
            {
                Intent intentHome = new Intent(getContext(), AccountActivity.class);
                startActivity(intentHome);
            }
        }
        else
        {
            ((UnlockerFragmentActivity)getActivity()).onLoginSucceeded();
        }
    }

}
