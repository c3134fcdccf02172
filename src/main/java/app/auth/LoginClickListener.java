/*
 * Runs a manual login from the create-server form. It gives the fragment a new random UUID, reads
 * the fields and fills in the default port, then validates. It then sets StaticDatas.baseUrl from
 * the scheme, host, port and service, and hands the encoded credentials to fetchConnectedUuid with
 * auto login off. The view given at construction supplies the context for logging and validation.
 */
package app.auth;

import android.view.View;

import app.torvetor.handlers.UrlBuilder;
import logging.AppLogger;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.login.LoginCreateServerFragment;

import java.util.UUID;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginCreateServerFragment fragment;
    public final View view;

    public LoginClickListener(LoginCreateServerFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override

    public final void onClick(View currentView) {
        String userName;

        String password;
        String serverName;

        String serverURL;

        String smartProcess;
        String serverPort;
        String completeUrl;
        String finalEncodedUsername;
        String finalEncodedPassword;
        LoginCreateServerFragment loginFragment = this.fragment;
        // A new UUID is stored on every click, before validation, so even rejected attempts
        // replace ConnectedProgramUUID.
        String deviceId = UUID.randomUUID().toString();
        loginFragment.ConnectedProgramUUID= deviceId;
        userName = loginFragment.userText.getText()
                .toString();

        password = loginFragment.passText.getText()
                .toString();
        serverName = loginFragment.serverText.getText()
                .toString();



        serverURL = loginFragment.urlText.getText()
                .toString()
                .replace("https://", ""
                )
                .replace("http://", ""
                );
        smartProcess = loginFragment.serviceText.getText()
                .toString();
        AppLogger.getInstance(view.getContext())
                .log(1, "Login button clicked with ServerURL: " + serverURL);
        // An empty port is replaced by the default resource before being read, so serverPort is
        // never empty from an empty field.
        if (loginFragment.portText.getText()
                .toString()
                .equals(""))
            loginFragment.portText.setText(R.string.login_port);
        serverPort = loginFragment.portText.getText()
                .toString();

        // On failed validation the login and demo buttons are re-enabled and no request is made;
        // nothing in this listener disables them.
        if (!StaticDatas.validateConnectionParams(view.getContext(), userName, password, serverName, serverURL)) {
            loginFragment.loginBtn.setEnabled(true);
            loginFragment.demoBtn.setEnabled(true);
            return;
        }

        if (loginFragment.isHttps) {
            completeUrl = UrlBuilder.buildUrl("https://", serverURL, ":", serverPort);
        } else {
            completeUrl = UrlBuilder.buildUrl("http://", serverURL, ":", serverPort);
        }
        try {
            // baseUrl is global and is set before the request is sent; an empty service field
            // leaves it ending in "//".
            StaticDatas.baseUrl = completeUrl + "/" + smartProcess + "/";
            finalEncodedUsername = LoginCreateServerFragment.replaceSpacesWithPlus(userName);
            finalEncodedPassword = LoginCreateServerFragment.replaceSpacesWithPlus(password);
            // DemoLoginClickListener sets this to true before the same fetch, so the flag tells
            // the two entry paths apart.
            loginFragment.boolAutoLogin = false;

            LoginCreateServerFragment.fetchConnectedUuid(loginFragment, finalEncodedUsername, finalEncodedPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
