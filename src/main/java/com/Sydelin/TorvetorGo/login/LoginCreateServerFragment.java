/*
 * Drives the create-or-edit-server login screen: it reads the server form, saves the server row,
 * and runs a chain of asynchronous requests whose replies come back through the three callback
 * interfaces this fragment implements. When the chain starts at checkTorveTorVersion, the IsMac
 * reply is checked in handleIsMacResponse, a supported version first fetches an RSA public key
 * (onPublicKeyResponse), and then the user or demo login is sent by sendLoginRequest. onResponse
 * parses the login reply and either requests the account list or hands off to MSAL or Okta OIDC
 * sign-in. State is shared through StaticDatas (baseUrl, publicKeyPem, smartLinkVersion,
 * isDemoLogin, currentServer) and through fields such as objServer, hattrix and AccountID, which
 * one callback writes and a later step reads. onError and the invalid-form branch of
 * connectToServer restore the form and re-enable both buttons.
 */
package com.Sydelin.TorvetorGo.login;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.AESCrypt.AESCrypt;
import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.KeyStoreHelper;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.interfaces.PublicKeyCallback;
import com.Sydelin.TorvetorGo.objects.Account;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.tasks.AccountsInLoginGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.ConnectedUUIDRequestTask;
import com.Sydelin.TorvetorGo.tasks.GetPublicKeyRequestTask;
import com.Sydelin.TorvetorGo.tasks.IsMacRequestTask;
import com.Sydelin.TorvetorGo.tasks.IsMacResponseInterface;
import com.Sydelin.TorvetorGo.tasks.LoginRequestTask;
import com.Sydelin.TorvetorGo.utils.Constants;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.Sydelin.TorvetorGo.xml.AccountsListXmlHandler;
import com.Sydelin.TorvetorGo.xml.LoginXmlHandler;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.okta.oidc.AuthenticationPayload;
import com.okta.oidc.OIDCConfig;
import com.okta.oidc.Okta;
import com.okta.oidc.clients.sessions.SessionClient;
import com.okta.oidc.clients.web.WebAuthClient;
import com.okta.oidc.storage.SharedPreferenceStorage;

import app.auth.DemoLoginClickListener;
import app.auth.ForgotPasswordClickListener;
import app.auth.LoginClickListener;
import app.auth.MsalApplicationCreatedListener;
import app.auth.OktaAuthResultCallback;
import app.auth.ServerCountdownTimer;
import app.doors.DialogButtonListener;

import activity.LogoutCallback;

import logging.AppLogger;

import compat.DrawableLoader;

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
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginCreateServerFragment extends Fragment  implements PublicKeyCallback, LoginResponseInterface, IsMacResponseInterface {

    public static final List<String> oidcScopes = Collections.singletonList("openid");
    /**
     * Root view built in onCreateView; it is returned even when setup throws partway, and stays
     * null if inflation itself fails.
     */
    public View v = null;
    public IPublicClientApplication myApps = null;
    /**
     * -1 means the form is not tied to a saved row, and any value above 0 makes connectToServer
     * update that row. After a first successful insert it holds the new ID, so a retry updates the
     * same row instead of adding another.
     */
    public long ServerID = -1;
    public LinearLayout tl;
    public SwitchCompat urlSwitch;
    public FrameLayout layoutProgress;
    public TextView countdownTextView;
    public EditText userText;
    public EditText passText;
    public EditText serverText;
    public EditText urlText;
    public Button loginBtn;
    public Button demoBtn;
    public EditText serviceText;
    public EditText portText;

    /**
     * Picks the scheme that connectToServer puts in front of the host; updateHttpsSwitch must run
     * after it changes so the switch shows the same state.
     */
    public boolean isHttps = true;
    /**
     * Built by connectToServer or loginDemoServer just before the login is sent. onResponse copies
     * it into StaticDatas.currentServer and reads its username for Okta, so it must be set before
     * a login reply arrives.
     */
    public KTServer objServer = null;
    // Temps de décompte
    public int countdownSeconds = 10;
    /**
     * Created in onCreateView with this fragment, started by both login paths and cancelled by
     * onError.
     */
    public ServerCountdownTimer timer;
    /**
     * Decides which login runs once the version check and key fetch finish: false goes to
     * connectToServer, true to loginDemoServer.
     */
    public boolean boolAutoLogin = false;


    /**
     * Text of the Hattrix element in the login reply; navigateAfterAccounts treats only the exact
     * string "True" as set.
     */
    public String hattrix;
    /**
     * AccountID from the login reply, compared with the first returned account to decide whether
     * the account screen is needed.
     */
    public String AccountID;
    /**
     * Joined after the app identifier with a comma inside the AES-encrypted ConnectedProgram
     * parameter of every login request.
     */
    public String ConnectedProgramUUID;

    // Met à jour l'UI du bouton en fonction de `isHttps`
    public final void updateHttpsSwitch() {
        // Drawable and checked state are always set together, so the switch cannot show one scheme
        // while checked for the other.
        if (isHttps) {
            urlSwitch.setTrackDrawable(DrawableLoader.getDrawable(getActivity(), R.drawable.switchstyle_net_https));
            urlSwitch.setChecked(true);
        } else {
            urlSwitch.setTrackDrawable(DrawableLoader.getDrawable(getActivity(), R.drawable.switchstyle_net_http));
            urlSwitch.setChecked(false);
        }
    }

    @Override
    public void onPublicKeyResponse(ResponseBody responseBody) {
        AppLogger.getInstance(getActivity()).log(1, "GetPublicKeyTaskSucceed called");
        final String responseString = responseBody.content;
        try {
            // Récupérer le contenu de la balise ImageBuffer
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Rejects documents that carry a DOCTYPE declaration; a parser without this
                // feature throws ParserConfigurationException, which is ignored so parsing goes on
                // with its defaults.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Feature not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new ByteArrayInputStream(responseString.getBytes()));
            // Merges adjacent text nodes across the document before any lookups are made.
            doc.getDocumentElement().normalize();

            NodeList nodeLogin = doc.getElementsByTagName("ImageBuffer");
            if (nodeLogin.getLength() > 0) {
                String encryptedString = nodeLogin.item(0).getTextContent();
                byte[] decryptedBytes = Base64.decode(encryptedString, Base64.DEFAULT);
                // Decoded with the platform default charset; rsaEncrypt later strips the PEM
                // markers and whitespace from this text.
                String pubKey = new String(decryptedBytes);
                StaticDatas.publicKeyPem = pubKey;

                if (!boolAutoLogin) connectToServer(); else loginDemoServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleIsMacResponse(ResponseBody responseBody) {
        AppLogger.getInstance(getActivity()).log(1, "IsMacTaskSucceed called");
        final String responseString = responseBody.content;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Feature not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new ByteArrayInputStream(responseString.getBytes()));
            doc.getDocumentElement().normalize();

            NodeList nodeLogin = doc.getElementsByTagName("item");

            for (int loopIndex = 0; loopIndex < nodeLogin.getLength(); loopIndex++) {
                Node node = nodeLogin.item(loopIndex);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String keyNode = (eElement.getElementsByTagName("string").item(0).getTextContent());
                    if ("SMARTLINKVERSION".equalsIgnoreCase(keyNode)) {
                        AppLogger.getInstance(getActivity()).log(1, "SMARTLINKVERSION found");
                        StaticDatas.smartLinkVersion = eElement.getElementsByTagName("Value").item(0).getTextContent();
                        // sendLoginRequest repeats this same check, so the key fetched here is
                        // needed only by its encrypted branch.
                        if (Utils.isSupportedVersion(StaticDatas.smartLinkVersion)) {
                            try {
                                String[] param = new String[2];
                                String getKeyUrl = StaticDatas.baseUrl + "GetPublicKey";

                                param[0] = getKeyUrl;
                                param[1] = "GET";

                                Utils.logError("GetPublicKeyRequestTask with param: " + param[0] + "?" + param[1]);

                                GetPublicKeyRequestTask getPublicKeyRequestTask = new GetPublicKeyRequestTask(this, new LoginXmlHandler());
                                // This fragment is passed as the PublicKeyCallback, so the reply
                                // arrives in onPublicKeyResponse.
                                getPublicKeyRequestTask.execute(param);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (!boolAutoLogin) {
                                Utils.logError("hitLoginRequest");
                                connectToServer();
                            } else {
                                Utils.logError("hitLoginRequest");
                                loginDemoServer();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(ResponseBody responseBody) {
        AppLogger.getInstance(getActivity()).log(1, "LoginRequestTaskSucceed called");
        // objServer must be non-null at this point, since its https field is written on the next
        // line.
        StaticDatas.currentServer = objServer;
        StaticDatas.currentServer.https = true;

        final String responseString = responseBody.content;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(responseString));

            String startTagName = null;
            // Skips the XML declaration and whitespace to reach the root start tag; a reply that
            // begins with other text throws XmlPullParserException and ends in onError.
            parser.nextTag();
            // These empty defaults reach MSAL or Okta unchanged when the reply omits the element.
            String clientId = "", authorityUrl = "", idpDomain = "";
            int adType = 0;

            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    startTagName = parser.getName();
                    switch (startTagName) {
                        case "Hattrix":
                            parser.next();
                            hattrix = parser.getText();
                            break;
                        case "AccountID":
                            parser.next();
                            AccountID = parser.getText();
                            break;
                        case "ClientId":
                            parser.next();
                            clientId = parser.getText();
                            Log.d("ClientId", "ClientId Found");
                            break;
                        case "AuthorityUrl":
                            parser.next();
                            authorityUrl = parser.getText();
                            Log.d("AuthorityUrl", "AuthorityUrl Found");
                            break;
                        case "IdpDomainName":
                            parser.next();
                            idpDomain = parser.getText();
                            Log.d("IdpDomainName", "IdpDomainName Found");
                            break;
                        case "ADType":
                            parser.next();
                            try {
                                // Example: text "2" gives 2 and starts Okta, while "abc" or
                                // missing text throws NumberFormatException and falls back to 0,
                                // which starts no provider.
                                adType = Integer.parseInt(parser.getText());
                            } catch (NumberFormatException e) {
                                Log.d("ADType", "ADType parsing error, defaulting to 0");
                                adType = 0;
                            }
                            break;
                    }
                }
                // Runs on every pass, including right after a value was read, so the loop always
                // moves forward to END_DOCUMENT.
                parser.next();
            }

            if (StaticDatas.sdKey != null && !StaticDatas.sdKey.isEmpty()) {
                try {
                    String[] param = new String[3];
                    param[0] = StaticDatas.baseUrl + "Accounts";
                    param[1] = "sdKey=" + StaticDatas.sdKey;
                    param[2] = "GET";

                    // A stored sdKey skips provider sign-in; the task gets this fragment, an
                    // accounts XML handler and true.
                    AccountsInLoginGetRequestTask loginRequestTask = new AccountsInLoginGetRequestTask(this, new AccountsListXmlHandler(), true);
                    loginRequestTask.execute(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppLogger.getInstance(getActivity()).log(1, "Starting Authentication");
                switch (adType) {
                    case 1: // Azure AD (MSAL)
                        // The listener gets authorityUrl and clientId so it can continue once the
                        // MSAL application object has been created asynchronously.
                        PublicClientApplication.create(getActivity(), clientId, authorityUrl, "msauth://com.sydelin.entrapassgo/AbCdEfGhIjKlMnOpQrStUvWxYz1234567890=", new MsalApplicationCreatedListener(this, authorityUrl, clientId));
                        break;
                    case 2: // Okta OIDC

                        AppLogger.getInstance(getActivity()).log(1, "Starting Okta OIDC Authentication");

                        String redirectUri = "com.torvetor.go:/callback";
                        String endSessionRedirectUri = "com.torvetor.go:/";

                        OIDCConfig config = new OIDCConfig.Builder()
                                .discoveryUri("https://" + idpDomain + "/oauth2/default")
                                .clientId(clientId)
                                .scopes("openid", "email", "profile", "offline_access")
                                .redirectUri(redirectUri)
                                .endSessionRedirectUri(endSessionRedirectUri)
                                .create();

                        // A hardware-backed keystore is not required, and token storage is keyed
                        // by the operator's username, so each operator keeps separate stored state
                        // on the device.
                        WebAuthClient webAuthClient = new Okta.WebAuthBuilder()
                                .setRequireHardwareBackedKeyStore(false)
                                .withConfig(config)
                                .withContext(requireActivity().getApplicationContext())
                                .withStorage(new SharedPreferenceStorage(requireActivity().getApplicationContext(), objServer.username))
                                .create();

                        SessionClient sessionClient = webAuthClient.getSessionClient();
                        // The callback is registered before signIn so the browser result reaches
                        // OktaAuthResultCallback.
                        webAuthClient.registerCallback(new OktaAuthResultCallback(this, sessionClient, idpDomain, clientId), getActivity());

                        // prompt=login asks the IdP for fresh credentials rather than reusing a
                        // browser session, and login_hint pre-fills the username.
                        AuthenticationPayload payload = new AuthenticationPayload.Builder()
                                .addParameter("prompt", "login")
                                .addParameter("login_hint", objServer.username)
                                .build();

                        webAuthClient.signIn(getActivity(), payload);
                        break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            onError();
        }
    }

    @Override
    public void onError() {
        StaticDatas.isDemoLogin = false;

        if (timer != null)
            timer.cancel();

        // Dissimuler le progressLayout
        layoutProgress.animate().alpha(0.0f).setDuration(500);

        // Montrer le formulaire
        tl.animate().alpha(1.0f).setDuration(500);

        loginBtn.setEnabled(true);
        demoBtn.setEnabled(true);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // A failure to log the analytics event is caught so attaching still completes.
        try {
            GlobalApplication.logEvent("Login_Create_Server", "Login - Create Server");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.login_create_fragment, container, false);
            tl = v.findViewById(R.id.loginCreate_layoutForm);
            layoutProgress = v.findViewById(R.id.loginCreate_layoutProgress);
            // The overlay starts invisible; loginDemoServer fades it in.
            layoutProgress.setAlpha(0.0f);

            countdownTextView = v.findViewById(R.id.loginCreate_txtProgress22);

            userText = v.findViewById(R.id.loginCreate_txtNom);
            // Padding is given in raw pixels, not dp.
            userText.setPadding(15, 0, 15, 0);
            passText = v.findViewById(R.id.loginCreate_txtpassword);
            passText.setPadding(15, 0, 15, 0);

            serverText = v.findViewById(R.id.loginCreate_txtServerName);
            serverText.setPadding(15, 0, 15, 0);
            urlText = v.findViewById(R.id.loginCreate_txtUrl);
            urlText.setPadding(15, 0, 15, 0);
            serviceText = v.findViewById(R.id.loginCreate_txtService);
            serviceText.setPadding(15, 0, 15, 0);
            portText = v.findViewById(R.id.loginCreate_txtPort);
            portText.setPadding(15, 0, 15, 0);

            try {
                v.findViewById(R.id.menu_forgot_password).setOnClickListener(new ForgotPasswordClickListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                loginBtn = v.findViewById(R.id.loginCreate_btnConnect);
                loginBtn.setOnClickListener(new LoginClickListener(this, v));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                demoBtn = v.findViewById(R.id.loginCreate_btnDemo);
                // The same listener class serves the demo button and the https switch, and its int
                // argument tells the two apart.
                demoBtn.setOnClickListener(new DemoLoginClickListener(this, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }

            urlSwitch = v.findViewById(R.id.urlButton);
            updateHttpsSwitch();
            urlSwitch.setOnClickListener(new DemoLoginClickListener(this, 1));
            // Runs after updateHttpsSwitch so a saved Https argument replaces the default and
            // redraws the switch.
            fillFieldsFromArguments();

            ((TextView) v.findViewById(R.id.loginCreate_txtVersion)).setText(StaticDatas.versionName);
            // Created last, so any earlier failure leaves timer null.
            timer = new ServerCountdownTimer(this, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Only when hattrix is exactly "True" and the first account's id differs from AccountID does
     * it open AccountActivity; a null or empty list or a matching first account goes straight to
     * the main activity. Example: hattrix "True", AccountID "7", first account "9" opens
     * AccountActivity. The host activity must be an UnlockerFragmentActivity or the cast throws
     * ClassCastException.
     */
    public final void navigateAfterAccounts(ArrayList<Account> accounts) {
        if ("True".equals(hattrix)) {
            if (accounts == null || accounts.size() == 0 || accounts.get(0).accountId.equals(AccountID)) {
                ((UnlockerFragmentActivity) getActivity()).startMainActivity();
            } else {
                Intent intentAccount = new Intent(getContext(), AccountActivity.class);
                startActivity(intentAccount);
            }
        } else {
            ((UnlockerFragmentActivity) getActivity()).startMainActivity();
        }
    }

    /**
     * Two formats are chosen by the same version check as handleIsMacResponse: a supported version
     * sends RSA-encrypted credentials as an XML POST, and any other sends a legacy GET with
     * AES-encrypted login and password. This fragment is passed as the response handler. Any
     * exception is printed and no request is sent.
     */
    public final void sendLoginRequest(String loginName, String password, boolean isEntaID) {
        try {
            AESCrypt myAes = new AESCrypt();
            // AESCrypt is keyed by the password, the login is lowercased before encryption, and
            // the last character of each result is dropped before URL encoding.
            String encryptedLogin = myAes.encrypt(loginName.toLowerCase(), password);
            encryptedLogin = encryptedLogin.substring(0, encryptedLogin.length() - 1);
            String encryptedPassword = myAes.encrypt(password, password);
            encryptedPassword = encryptedPassword.substring(0, encryptedPassword.length() - 1);

            encryptedLogin = URLEncoder.encode(encryptedLogin, "UTF-8");
            encryptedPassword = URLEncoder.encode(encryptedPassword, "UTF-8");

            String sTime = "";
            try {
                Calendar c = Calendar.getInstance();

                int nYear = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1 below: MONTH 0 becomes "01".
                int nMonth = c.get(Calendar.MONTH);
                int nDay = c.get(Calendar.DATE);
                int nHour = c.get(Calendar.HOUR_OF_DAY);
                int nMin = c.get(Calendar.MINUTE);
                int nSec = c.get(Calendar.SECOND);

                // Locale.ENGLISH keeps ASCII digits on any device locale; the result has the form
                // yyyy-MM-dd HH:mm:ss, matching the DateFormat and TimeFormat parameters, and is
                // then URL-encoded.
                sTime = sTime + String.format(Locale.ENGLISH, "%04d", nYear);
                sTime = sTime + "-" + String.format(Locale.ENGLISH, "%02d", nMonth + 1);
                sTime = sTime + "-" + String.format(Locale.ENGLISH, "%02d", nDay);
                sTime = sTime + " ";
                sTime = sTime + String.format(Locale.ENGLISH, "%02d", nHour);
                sTime = sTime + ":" + String.format(Locale.ENGLISH, "%02d", nMin);
                sTime = sTime + ":" + String.format(Locale.ENGLISH, "%02d", nSec);
                sTime = URLEncoder.encode(sTime, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String connectedProgramUUID = "";
            // StaticDatas.ConnectedUUID must be non-null; when it is empty, Constants.defaultValue
            // is used, the same fallback as appId below.
            if (!StaticDatas.ConnectedUUID.isEmpty()) {
                Utils.logError("LoginCreateServerFragment using StaticDatas.ConnectedUUID");
                connectedProgramUUID = myAes.encrypt(StaticDatas.ConnectedUUID + "," + ConnectedProgramUUID, password);
            } else {
                Utils.logError("LoginCreateServerFragment using hardcoded ConnectedUUID");
                connectedProgramUUID = myAes.encrypt(Constants.defaultValue + "," + ConnectedProgramUUID, password);
            }
            // The result carries its leading ampersand, so it is appended to the query as is.
            connectedProgramUUID = "&ConnectedProgram=" + URLEncoder.encode(connectedProgramUUID.substring(0, connectedProgramUUID.length() - 1), "UTF-8");

            String[] param = null;
            String getLoginUrl = "";
            if (Utils.isSupportedVersion(StaticDatas.smartLinkVersion)) {
                AppLogger.getInstance(getActivity()).log(1, "LoginRequestTaskInit: isEntraId " + isEntaID);
                String loginType = "2,";
                if (isEntaID) {
                    loginType = "3,";
                }
                String appId = StaticDatas.ConnectedUUID.isEmpty() ? Constants.defaultValue : StaticDatas.ConnectedUUID;
                // Example: appId "A", UUID "U", login "bob", password "pw" and isEntaID false give
                // 2,"A,U",bob,"pw"; isEntaID true changes the leading 2 to 3. The random UUID
                // differs on every attempt.
                String eString = loginType + "\"" + appId + "," + UUID.randomUUID() + "\"" + "," + loginName + "," + "\"" + password + "\"";
                // Needs publicKeyPem set by onPublicKeyResponse; if it is null this throws and no
                // request is sent.
                byte[] encryptedBytes = rsaEncrypt(StaticDatas.publicKeyPem, eString);

                // Base64.DEFAULT inserts line breaks and may end in "=" padding; URL encoding
                // hides both so parseQueryParams can split the query, and it decodes them back.
                String eStringEncrypted = "&EncryptedLoginInfo=" + URLEncoder.encode(new String(Base64.encode(encryptedBytes, Base64.DEFAULT), "UTF-8"), "UTF-8");
                // The full query is built only to be split again by parseQueryParams; the empty
                // segment from "&&" is dropped there.
                getLoginUrl = StaticDatas.baseUrl + "Login?Encrypted=1&SourceId=MOBILEAPP&DateFormat=yyyy-MM-dd&TimeFormat=HH:mm:ss&&LocalDateTime=" + sTime + connectedProgramUUID + "&IsSSO=0" + eStringEncrypted;
                HashMap<String, String> loginParamsMap = parseQueryParams(getLoginUrl);
                String xmlPayload = buildLoginXml(loginParamsMap);
                param = new String[3];
                // The POST goes to the bare Login endpoint, with the XML as its body.
                param[0] = StaticDatas.baseUrl + "Login";
                param[1] = xmlPayload;
                param[2] = "POST";
            } else {
                Log.d("password", "LoginRequestTaskInit: Legacy Login");
                // The legacy GET sends the same fixed parameters but has no EncryptedLoginInfo or
                // IsSSO.
                String urlParameters = "userName=" + encryptedLogin + "&password=" + encryptedPassword + "&encrypted=1&SourceId=MOBILEAPP&DateFormat=yyyy-MM-dd&TimeFormat=HH:mm:ss&&LocalDateTime=" + sTime + connectedProgramUUID;
                param = new String[3];
                param[0] = StaticDatas.baseUrl + "Login";
                param[1] = urlParameters;
                param[2] = "GET";
            }

            LoginRequestTask loginRequestTask = new LoginRequestTask(this, new LoginXmlHandler(), this);
            loginRequestTask.execute(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each map entry becomes an element named by its key with the value written as given, e.g.
     * SourceId→MOBILEAPP gives <SourceId>MOBILEAPP</SourceId>. Elements follow HashMap iteration
     * order, not the order of the query.
     */
    public final String buildLoginXml(HashMap<String, String> loginParams) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<Login>");
        for (Map.Entry<String, String> entry : loginParams.entrySet()) {
            xml.append("<").append(entry.getKey()).append(">");
            xml.append(entry.getValue());
            xml.append("</").append(entry.getKey()).append(">");
        }
        xml.append("</Login>");
        return xml.toString();
    }

    public final void checkTorveTorVersion()
    {
        // Starts the version-dependent chain; StaticDatas.baseUrl must already point at the target
        // server, and the reply reaches handleIsMacResponse.
        AppLogger.getInstance(getActivity()).log(1, "checkTorveTorVersion called");
        String isMacUrl = StaticDatas.baseUrl + "IsMac";
        String[] param2 = new String[2];
        param2[0] = isMacUrl;
        param2[1] = "GET";
        IsMacRequestTask isMacRequestTask = new IsMacRequestTask(this,
                new LoginXmlHandler(),
                this);
        isMacRequestTask.execute(param2);
    }
    
    /**
     * Pulses the demo button, shows the countdown, locks the demo button, sets isDemoLogin, points
     * baseUrl at the fixed demo service and builds objServer with serverId 1. Unlike
     * connectToServer, it validates no form input and saves nothing to the database.
     */
    public final void loginDemoServer() {
        try {
            ObjectAnimator animatorY = ObjectAnimator.ofPropertyValuesHolder(demoBtn,
                    PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.1f));

            // Configurer les paramètres d'animation
            animatorY.setDuration(410); // Durée de chaque cycle en millisecondes
            animatorY.setRepeatCount(1); // Répéter une fois
            animatorY.setRepeatMode(ObjectAnimator.REVERSE); // Répéter en mode inversé (va-et-vient)

            // Démarrer l'animation
            animatorY.start();

            // Recommencer le compte à rebours
            countdownSeconds = 10;
            layoutProgress.animate().alpha(1.0f).setDuration(500);
            countdownTextView.setText(String.format(Locale.ENGLISH, "%d", countdownSeconds));
            // Started after countdownSeconds is reset, so the countdown begins at 10.
            timer.start();
            // Bloquer l'interface, rendre le bouton non cliquable
            demoBtn.setEnabled(false);

            // onError and connectToServer clear this flag again.
            StaticDatas.isDemoLogin = true;

            StaticDatas.baseUrl = "https://demo.example:8801/smartservice/";

            String loginName = "entrapassdemo";
            loginName = replaceSpacesWithPlus(loginName);
            String password = "entrapassdemo";
            password = replaceSpacesWithPlus(password);

            // onResponse reads objServer, so it is built before the request is sent.
            objServer = new KTServer();
            objServer.serverName = "demo";
            objServer.url = StaticDatas.baseUrl;
            objServer.username = "entrapassdemo";
            objServer.password = "entrapassdemo";
            objServer.serverId = 1L;

            // Go directly to login for Demo
            sendLoginRequest(loginName, password, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void connectToServer() {
        try {
            // The user's own connect starts here: clear the flag a demo attempt leaves set when
            // its server could not be reached.
            StaticDatas.isDemoLogin = false;

            ObjectAnimator animatorY = ObjectAnimator.ofPropertyValuesHolder(loginBtn,
                    PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.1f));

            // Configurer les paramètres d'animation
            animatorY.setDuration(410); // Durée de chaque cycle en millisecondes
            animatorY.setRepeatCount(1); // Répéter une fois
            animatorY.setRepeatMode(ObjectAnimator.REVERSE); // Répéter en mode inversé (va-et-vient)

            // Démarrer l'animation
            animatorY.start();

            // Recommencer le compte à rebours
            countdownSeconds = 10;
            // The overlay stays hidden on this path, while loginDemoServer fades it in.
            layoutProgress.setAlpha(0.0f);
            timer.start();

            // Dissimuler le formulaire
            tl.animate().alpha(0.0f).setDuration(500);

            if (!StaticDatas.isDemoLogin) {
                loginBtn.setEnabled(false);

                String loginName = userText.getText().toString();
                String password = passText.getText().toString();
                String serverName = serverText.getText().toString();

                String url = urlText.getText().toString();
                url = url.replace("https://", "");
                url = url.replace("http://", "");

                String service = serviceText.getText().toString();

                // An empty port is replaced by the default string resource and written back into
                // the field, so the user sees the value used.
                if (portText.getText().toString().equals("")) {
                    portText.setText(R.string.defaultPort);
                }
                String port = portText.getText().toString();

                // The validator gets the host without a scheme; port and service are not passed to
                // it.
                boolean boolAddOk = StaticDatas.validateConnectionParams(v.getContext(), loginName, password, serverName, url);

                if (boolAddOk) {
                    String adresse = "http://";
                    if (isHttps) {
                        adresse = "https://";
                    }

                    adresse += url + ":" + port;

                    String Url = adresse;

                    Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    boolean boolActualiser = false;

                    if (ServerID > 0) {
                        boolActualiser = true;
                    }

                    // ServerID of -1 inserts a new row and above 0 updates that row; a returned ID
                    // above 0 means success.
                    long ID = StaticDatas.dbAdapter.saveServer(loginName, password, serverName, Url, loginName, Url, service, ServerID);

                    if (ID > 0) {
                        try {
                            // The trailing slash lets later calls append endpoint names such as
                            // Login.
                            StaticDatas.baseUrl = Url  +  "/" + service + "/";

                            // Leading and trailing spaces are trimmed and inner spaces become '+',
                            // for the password too, while the database keeps the text as typed.
                            String loginParam = replaceSpacesWithPlus(loginName);
                            String passwordParam = replaceSpacesWithPlus(password);

                            objServer = new KTServer();
                            objServer.serverName = serverName;
                            objServer.url = Url;
                            objServer.port = 1;
                            objServer.username = loginName;
                            objServer.password = password;
                            objServer.service = service;

                            // Editing keeps the existing id; a new insert stores ID in ServerID so
                            // a retry updates the same row.
                            if (boolActualiser) {
                                objServer.serverId = ServerID;
                            } else {
                                objServer.serverId = ID;
                                ServerID = ID;
                            }

                            sendLoginRequest(loginParam, passwordParam, false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AlertDialog.Builder builder;
                        AlertDialog dialog;

                        builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("").setMessage(getResources().getString(R.string.errorDB_add)).setCancelable(false).setNegativeButton(getResources().getString(R.string.okay), new DialogButtonListener(4));

                        dialog = builder.create();
                        dialog.show();
                    }
                } else {
                    // Same reset as onError, except that isDemoLogin is left as it is.
                    if (timer != null)
                        timer.cancel();

                    // Dissimuler le progressLayout
                    layoutProgress.animate().alpha(0.0f).setDuration(500);

                    // Montrer le formulaire
                    tl.animate().alpha(1.0f).setDuration(500);

                    loginBtn.setEnabled(true);
                    demoBtn.setEnabled(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the text between the first and second '?' is read. A pair is kept only when it splits
     * into exactly two parts on '=', so empty segments and values holding a raw '=' are skipped,
     * and a repeated key keeps its last value. Example: "x?a=1&&b=%3D" gives a→"1" and b→"=".
     */
    public final HashMap<String, String> parseQueryParams(String url) throws UnsupportedEncodingException {
        HashMap<String, String> params = new HashMap<>();
        String[] pairs = url.split("\\?");
        if (pairs.length > 1) {
            String[] queryPairs = pairs[1].split("&");
            for (String pair : queryPairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length == 2) {
                    String key = URLDecoder.decode(keyValue[0], "UTF-8");
                    String value = URLDecoder.decode(keyValue[1], "UTF-8");
                    params.put(key, value);
                }
            }
        }

        return params;
    }

    /**
     * Makes sure a device key pair exists, puts its public key PEM and the login name into a blob
     * AES-encrypted with the password, and sends it with a GET to ConnectedProgramUUID. The host
     * activity must implement LogoutCallback; otherwise the cast throws, the exception is caught
     * and no request is sent.
     */
    public static void fetchConnectedUuid(LoginCreateServerFragment fragment, String loginName, String password) {
        try {
            AESCrypt myAes = new AESCrypt();

            KeyStoreHelper.ensureKeyPair();
            KeyPair kp = KeyStoreHelper.loadKeyPair();
            PublicKey publicKey = kp.getPublic();

            String publicKeyPEM = "";

            try {
                publicKeyPEM = KeyStoreHelper.toPemPublicKey(publicKey);
            } catch (Exception ex) {
                // If PEM conversion fails, the PEM stays empty and the request is still sent.
                System.out.println(ex.getMessage());
            }

            // "|||" separates the three fields: the fixed marker, the login name and the PEM.
            String connectedProgramParam1 = "mobileAppConnectedProgramUUIDFetch|||" + loginName + "|||" + publicKeyPEM;
            connectedProgramParam1 = myAes.encrypt(connectedProgramParam1, password);
            // The last character is dropped before URL encoding, as in sendLoginRequest.
            connectedProgramParam1 = URLEncoder.encode(connectedProgramParam1.substring(0, connectedProgramParam1.length() - 1), "UTF-8");

            String[] param2 = new String[3];
            String getConnectedUuidUrl = StaticDatas.baseUrl + "ConnectedProgramUUID";
            String getConnectedUuidUrlParams = "OperatorLoginName=" + loginName + "&AppName=entrapassgo&EncryptedAuthentication=" + connectedProgramParam1;

            param2[0] = getConnectedUuidUrl;
            param2[1] = getConnectedUuidUrlParams;
            param2[2] = "GET";

            Utils.logError("ConnectedUUIDRequestTask with param: " + param2[0]);

            ConnectedUUIDRequestTask connectedUUIDRequestTask = new ConnectedUUIDRequestTask((LogoutCallback) fragment.getActivity(), new LoginXmlHandler());
            // The task holds the fragment apart from the activity callback, so it can reach this
            // fragment directly.
            connectedUUIDRequestTask.loginFragment = fragment;
            connectedUUIDRequestTask.execute(param2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With arguments and no demo login, the form is filled from them, but the password never is; a
     * missing Https gives false and a missing ID gives 0, which counts as a new server since only
     * values above 0 update. Without arguments every field is cleared and the service gets its
     * default path. Arguments during a demo login leave the fields as they are.
     */
    public final void fillFieldsFromArguments() {
        try {
            if (getArguments() != null) {
                if (!StaticDatas.isDemoLogin) {
                    String serverName = getArguments().getString("ServerName");
                    String username = getArguments().getString("Username");
                    String url1 = getArguments().getString("URL");
                    String port = getArguments().getString("Port");
                    isHttps = getArguments().getBoolean("Https", false);
                    String service = getArguments().getString("Service");
                    serverText.setText(serverName);
                    userText.setText(username);
                    portText.setText(port);
                    urlText.setText(url1);
                    serviceText.setText(service);
                    ServerID = getArguments().getLong("ID");
                    updateHttpsSwitch();
                }
            } else {
                userText.setText("");
                passText.setText("");
                serverText.setText("");
                urlText.setText("");
                portText.setText("");
                serviceText.setText(R.string.servicePathDefault);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: " a b " becomes "a+b"; every inner space becomes its own '+', so "a  b" becomes
     * "a++b".
     */
    public static String replaceSpacesWithPlus(String a_strInput) {
        a_strInput = a_strInput.trim();
        a_strInput = a_strInput.replace(" ", "+");
        return a_strInput;
    }

    /**
     * Reads a PKCS#1 RSAPublicKey (a SEQUENCE holding modulus and exponent INTEGERs) by hand from
     * the PEM text and encrypts with RSA/ECB/PKCS1Padding. Malformed tags throw
     * IllegalArgumentException.
     */
    public static byte[] rsaEncrypt(String publicKeyPEM, String eString)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        // Only the RSA PUBLIC KEY markers are removed, and all whitespace, including Base64 line
        // breaks, goes before decoding.
        publicKeyPEM = publicKeyPEM.replace("-----BEGIN RSA PUBLIC KEY-----", "")
                .replace("-----END RSA PUBLIC KEY-----", "")
                .replaceAll("\\s", "");
        byte[] derBytes = Base64.decode(publicKeyPEM, Base64.DEFAULT);

        // 0x30 is the DER SEQUENCE tag.
        if (derBytes[0] != 0x30) {
            throw new IllegalArgumentException("Invalid PKCS1 data.");
        }
        // 2 skips the tag and a short-form length byte; a long-form length such as 0x82 adds 2
        // more bytes, giving offset 4.
        int offset = 2;
        if ((derBytes[1] & 0x80) != 0) {
            int lenlen = derBytes[1] & 0x7F;
            offset += lenlen;
        }
        // 0x02 is the DER INTEGER tag, here for the modulus.
        if (derBytes[offset] != 0x02) {
            throw new IllegalArgumentException("Invalid PKCS1 data.");
        }
        offset++;
        // The length byte is a signed Java byte, so long-form values like 0x82 are negative, yet
        // the masks below still give the flag and the byte count.
        int modulusLen = derBytes[offset];
        offset++;
        // Long-form DER length: low bits give the number of length bytes that follow
        if ((modulusLen & 0x80) != 0) {
            int lenlen = modulusLen & 0x7F;
            modulusLen = 0;
            for (int i = 0; i < lenlen; i++) {
                modulusLen = (modulusLen << 8) + (derBytes[offset] & 0xFF);
                offset++;
            }
        }
        // Example: 02 82 01 01 gives modulusLen 257, counting a leading 0x00 sign byte.
        byte[] modulusBytes = new byte[modulusLen];
        System.arraycopy(derBytes, offset, modulusBytes, 0, modulusLen);
        offset += modulusLen;

        if (derBytes[offset] != 0x02) {
            throw new IllegalArgumentException("Invalid PKCS1 data.");
        }
        offset++;
        // Example: 02 03 01 00 01 gives a 3-byte exponent, 65537.
        int publicExponentLen = derBytes[offset];
        offset++;
        if ((publicExponentLen & 0x80) != 0) {
            int lenlen = publicExponentLen & 0x7F;
            publicExponentLen = 0;
            for (int i = 0; i < lenlen; i++) {
                publicExponentLen = (publicExponentLen << 8) + (derBytes[offset] & 0xFF);
                offset++;
            }
        }
        byte[] publicExponentBytes = new byte[publicExponentLen];
        System.arraycopy(derBytes, offset, publicExponentBytes, 0, publicExponentLen);

        // Signum 1 reads the bytes as unsigned, so a leading 0x00 does not change the value.
        BigInteger bigModulus = new BigInteger(1, modulusBytes);
        BigInteger bigPublicExponent = new BigInteger(1, publicExponentBytes);

        RSAPublicKeySpec spec = new RSAPublicKeySpec(bigModulus, bigPublicExponent);
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));

        byte[] eStrBytes = eString.getBytes("UTF-8");
        // 245 is 256 minus 11, the largest PKCS#1 v1.5 plaintext for a 2048-bit modulus; longer
        // input is split into chunks.
        if (eStrBytes.length > 245) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int offsetEStr = 0;
                while (offsetEStr < eStrBytes.length) {
                    // Example: 300 bytes give chunks of 245 and 55, and the output is two blocks
                    // of the modulus size each.
                    int chunkSize = Math.min(eStrBytes.length, offsetEStr + 245) - offsetEStr;

                    byte[] chunk = new byte[chunkSize];
                    System.arraycopy(eStrBytes, offsetEStr, chunk, 0, chunkSize);

                    byte[] encryptedChunk = cipher.doFinal(chunk);
                    out.write(encryptedChunk);

                    offsetEStr += chunkSize;
                }
                byte[] encryptedData = out.toByteArray();
                out.close();
                return encryptedData;
            } catch (Exception e) {
                Log.e("Encryption Error", "Error during encryption", e);
            }
        }

        // Input of 245 bytes or fewer is encrypted as a single block.
        return cipher.doFinal(eStrBytes);
    }
}
