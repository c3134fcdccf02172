/*
 * Form for entering or editing a server connection: name, URL, service, username, password, port
 * and an HTTPS switch. When arguments are present they prefill the fields and record the account
 * id and the values the form was opened with. The add and HTTPS-switch clicks go to
 * AddServerClickListener, told apart by codes 0 and 1, and cancel goes to
 * CancelServerClickListener. Those listeners read the public fields directly. updateHttpsSwitch
 * keeps the switch's look in line with the https field.
 */
package com.Sydelin.TorvetorGo.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.auth.AddServerClickListener;
import app.auth.CancelServerClickListener;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;

import logging.AppLogger;

import compat.DrawableLoader;

public class LoginAddServerFragment extends Fragment {
    public View rootView = null;
    public EditText serverNameInput;
    public EditText urlInput;
    public EditText serviceInput;
    public EditText usernameInput;
    public EditText passwordInput;
    public EditText portInput;
    public SwitchCompat httpsSwitch;
    /**
     * Source of truth for the switch; updateHttpsSwitch must be called after changing it for the
     * switch to follow.
     */
    public boolean https;
    /**
     * Start as empty strings so they are non-null when the form opens without arguments.
     */
    public String oldUsername = "";
    public String oldCompleteUrl = "";
    /**
     * Stays 0 when no arguments are given; Bundle.getLong also returns 0 when the "ID" key is
     * absent.
     */
    public long accountId;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // An analytics failure is only printed, so attaching is never blocked by it.
            GlobalApplication.logEvent("Login_Add_Server", "Login - Add Server");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = null;
        try {
            rootView = inflater.inflate(R.layout.login_add_server_activity, container, false);
            serverNameInput = rootView.findViewById(R.id.serverNameText);
            // setPadding takes raw pixels, so the 15 px side inset is not scaled by screen
            // density.
            serverNameInput.setPadding(15, 0, 15, 0);
            urlInput = rootView.findViewById(R.id.urlText);
            urlInput.setPadding(15, 0, 15, 0);
            serviceInput = rootView.findViewById(R.id.serviceText);
            serviceInput.setPadding(15, 0, 15, 0);
            usernameInput = rootView.findViewById(R.id.usernameText);
            usernameInput.setPadding(15, 0, 15, 0);
            passwordInput = rootView.findViewById(R.id.passwordText);
            passwordInput.setPadding(15, 0, 15, 0);
            portInput = rootView.findViewById(R.id.portText);
            portInput.setPadding(15, 0, 15, 0);

            TextView toolbartitle = (TextView) rootView.findViewById(R.id.toolbar_tittle);
            toolbartitle.setText(StaticDatas.addServerTitle);

            Bundle bundle = getArguments();
            if (bundle != null) {
                String serverName = bundle.getString("ServerName");
                String url = bundle.getString("URL");
                String username = bundle.getString("Username");
                String password = bundle.getString("Password");
                String port = bundle.getString("Port");
                String service = bundle.getString("Service");
                // Defaults to false when the key is missing, so an argument bundle without "Https"
                // gives an HTTP form.
                https = bundle.getBoolean("Https", false);


                accountId = bundle.getLong("ID");

                serverNameInput.setText(serverName);
                urlInput.setText(url);
                usernameInput.setText(username);
                // When the "isEntraId" flag is true the password field is left empty instead of
                // being prefilled.
                if (!bundle.getBoolean("isEntraId", false)) {
                    passwordInput.setText(password);
                }
                portInput.setText(port);
                serviceInput.setText(service);

                // The opening username and complete URL are kept apart from the editable fields,
                // so later code can still read them after the user changes the inputs.
                oldUsername = username;
                oldCompleteUrl = getArguments().getString("CompleteURL");
                AppLogger.getInstance(getActivity()).log(1, "LoginAddServerFragment Old URL: " + oldCompleteUrl);
            }

            // Kept in its own try so that a failure setting up the switch still lets the add and
            // cancel buttons be wired below.
            try {
                httpsSwitch = rootView.findViewById(R.id.Httpstoggle);
                updateHttpsSwitch();
                httpsSwitch.setOnClickListener(new AddServerClickListener(this, 1));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Button btnAddServer = (Button) rootView.findViewById(R.id.addServerBtn);
            btnAddServer.setOnClickListener(new AddServerClickListener(this, 0));

            Button btnCancel = (Button) rootView.findViewById(R.id.cancelBtn);
            btnCancel.setOnClickListener(new CancelServerClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Sets both the track drawable and the checked state from https; e.g. https true gives the
     * "on" track and a checked switch.
     */
    public final void updateHttpsSwitch() {
        try {
            if (https) {
                httpsSwitch.setTrackDrawable(DrawableLoader.loadDrawable(getActivity(), R.drawable.https_toggle_on));
                httpsSwitch.setChecked(true);
            } else {
                httpsSwitch.setTrackDrawable(DrawableLoader.loadDrawable(getActivity(), R.drawable.https_toggle_off));
                httpsSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
