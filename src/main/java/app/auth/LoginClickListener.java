package app.auth;

import android.view.View;

import app.torvetor.handlers.UrlBuilder;
import app.logging.AppLogger;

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
        // A fresh random UUID is stored on every click, before validation, so it changes even when
        // input is rejected.
        String deviceId = UUID.randomUUID().toString();
        loginFragment.programUuid= deviceId;
        userName = loginFragment.usernameEdit.getText()
                .toString();

        password = loginFragment.passwordEdit.getText()
                .toString();
        serverName = loginFragment.serverNameEdit.getText()
                .toString();



        serverURL = loginFragment.urlEdit.getText()
                .toString()
                .replace("https://", ""
                )
                .replace("http://", ""
                );
        smartProcess = loginFragment.serviceEdit.getText()
                .toString();
        AppLogger.getInstance(view.getContext())
                .log(1, "Login button clicked with ServerURL: " + serverURL);
        // An empty port becomes the login_port default and is written back to the field before
        // being read.
        if (loginFragment.portEdit.getText()
                .toString()
                .equals(""))
            loginFragment.portEdit.setText(R.string.login_port);
        serverPort = loginFragment.portEdit.getText()
                .toString();

        // On invalid input both buttons are re-enabled and nothing is sent.
        if (!StaticDatas.validateConnectionParams(view.getContext(), userName, password, serverName, serverURL)) {
            loginFragment.connectButton.setEnabled(true);
            loginFragment.demoButton.setEnabled(true);
            return;
        }

        if (loginFragment.useHttps) {
            completeUrl = UrlBuilder.buildUrl("https://", serverURL, ":", serverPort);
        } else {
            completeUrl = UrlBuilder.buildUrl("http://", serverURL, ":", serverPort);
        }
        try {
            StaticDatas.serviceUrl = completeUrl + "/" + smartProcess + "/";
            // Spaces in username and password become '+' before they are sent.
            finalEncodedUsername = LoginCreateServerFragment.replaceSpacesWithPlus(userName);
            finalEncodedPassword = LoginCreateServerFragment.replaceSpacesWithPlus(password);
            // Clears the flag that the demo button sets, so this login runs as a non-demo one.
            loginFragment.demoEnabled = false;

            LoginCreateServerFragment.fetchConnectedUuid(loginFragment, finalEncodedUsername, finalEncodedPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
