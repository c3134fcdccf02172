package com.Sydelin.TorvetorGo.settings;

import app.torvetor.handlers.SettingsServerClickListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.Logout.LogoutFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;

import compat.DrawableLoader;

public class SettingsServerInfoFragment extends Fragment {
    /**
     * Read from the "ID" argument; Bundle.getLong gives 0 when the key is absent, as in the bundle
     * built by SettingsServerListFragment.openNewServerDetail.
     */
    public long serverId;
    public EditText hostField;
    public EditText passwordField;
    public EditText portField;
    public EditText serverNameField;
    public EditText serviceField;
    public EditText usernameField;
    public SwitchCompat httpsSwitch;
    /**
     * These keep the URL and username as loaded and are passed to saveServer next to the edited
     * values. They stay empty when no arguments were given.
     */
    public String originalUrl = "";
    public String originalUsername = "";
    /**
     * Sets both the switch's appearance and the scheme that saveServer writes. populateFields sets
     * it from whether the stored URL contains "https"; otherwise it stays true.
     */
    public boolean useHttps = true;

    /**
     * Static and given the fragment, so it reads everything from that fragment's fields. Every
     * early return (locked settings, rejected input, or a save that throws) skips the toast and
     * the navigation.
     */
    public static void saveServer(SettingsServerInfoFragment fragment) {
        try {
            if (StaticDatas.serverSettingsLocked) {
                return;
            }

            String serverName = fragment.serverNameField.getText().toString();
            String username = fragment.usernameField.getText().toString();
            String password = fragment.passwordField.getText().toString();
            String service = fragment.serviceField.getText().toString();
            long serverId = fragment.serverId;
            // An empty port falls back to the default port resource
            if (fragment.portField.getText().toString().equals("")) {
                fragment.portField.setText(2131755015);
            }

            String port = fragment.portField.getText().toString();
            String host = fragment.hostField.getText().toString().replace("https://", "").replace("http://", "");
            if (!StaticDatas.validateConnectionParams(fragment.getActivity(), username, password, serverName, host)) {
                return;
            }

            String url;
            if (fragment.useHttps) {
                url = "https://" + host + ":" + port;
            } else {
                url = "http://" + host + ":" + port;
            }

            try {
                // Saves the edited values together with originalUsername and originalUrl, then
                // calls updateServerInfo with only the password and serverId set and null or 0 for
                // the other arguments.
                StaticDatas.dbAdapter.saveServer(username, password, serverName, url, fragment.originalUsername, fragment.originalUrl, service, serverId);
                StaticDatas.dbAdapter.updateServerInfo((String)null, (String)null, password, 0L, (String)null, serverId, (String)null);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Reached only after a successful save.
        Toast.makeText(fragment.getActivity(), fragment.getResources().getString(2131755421), Toast.LENGTH_SHORT).show();
        ((MainActivity)fragment.getContext()).navigateTo(new LogoutFragment());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            GlobalApplication.logEvent("Settings_Server_Details", "Settings - Server - Details");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        if (this.getActivity() != null) {
            // Makes the window resize when the soft keyboard opens.
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        View view = null;

        try {
            view = inflater.inflate(2131493054, container, false);
            ProgressBar progressBar = (ProgressBar)view.findViewById(2131297199);
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            progressBar.setProgress(100);
            this.usernameField = (EditText)view.findViewById(2131296718);
            this.usernameField.setPadding(15, 0, 15, 0);
            this.passwordField = (EditText)view.findViewById(2131296662);
            this.passwordField.setPadding(15, 0, 15, 0);
            this.serverNameField = (EditText)view.findViewById(2131296673);
            this.serverNameField.setPadding(15, 0, 15, 0);
            this.hostField = (EditText)view.findViewById(2131296674);
            this.hostField.setPadding(15, 0, 15, 0);
            this.serviceField = (EditText)view.findViewById(2131296675);
            this.serviceField.setPadding(15, 0, 15, 0);
            this.portField = (EditText)view.findViewById(2131296663);
            this.portField.setPadding(15, 0, 15, 0);
            ((TextView)view.findViewById(2131297605)).setText(StaticDatas.versionText);
            ((Button)view.findViewById(2131296383)).setOnClickListener(new SettingsServerClickListener(this, 0));
            ((Button)view.findViewById(2131296377)).setOnClickListener(new SettingsServerClickListener(this, 1));
            ((Button)view.findViewById(2131296382)).setOnClickListener(new SettingsServerClickListener(this, 2));
            this.httpsSwitch = (SwitchCompat)view.findViewById(2131296461);
            // Sets the switch from the default useHttps before populateFields runs, which may call
            // it again with the stored scheme.
            this.updateHttpsSwitch();
            this.httpsSwitch.setOnClickListener(new SettingsServerClickListener(this, 3));
            this.populateFields();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ((MainActivity)this.getActivity()).hidePlaybackItem();
        ((MainActivity)this.getActivity()).hideAddItem();
        ((MainActivity)this.getActivity()).hideRefreshItem();
        ((MainActivity)this.getActivity()).hideDeleteItem();
        ((MainActivity)this.getActivity()).hideSaveItem();
    }

    /**
     * There are three cases. With arguments and locked settings, the fields are blanked. With
     * arguments and unlocked settings, the fields are loaded from the bundle. With no arguments,
     * the fields are filled from StaticDatas.currentServer when it exists and settings are
     * unlocked. In any other case the fields keep their inflated contents.
     */
    public final void populateFields() {
        Bundle arguments = this.getArguments();
        String service = "SmartService";
        if (arguments != null) {
            if (StaticDatas.serverSettingsLocked) {
                this.usernameField.setText("");
                this.passwordField.setText("");
                this.serverNameField.setText("");
                this.hostField.setText("");
                this.portField.setText("");
                this.serviceField.setText(2131755077);
                return;
            }

            this.serverId = this.getArguments().getLong("ID");
            String serverName = this.getArguments().getString("ServerName");
            this.originalUsername = this.getArguments().getString("Username");
            String password = this.getArguments().getString("Password");
            String url = this.getArguments().getString("URL");
            this.originalUrl = url;
            String argumentService = this.getArguments().getString("Service");
            // An absent or empty service falls back to "SmartService".
            if (argumentService != null && !argumentService.equals("")) {
                service = argumentService;
            }

            this.serverNameField.setText(serverName);
            this.usernameField.setText(this.originalUsername);
            // When "isEntraId" is true, the password field is left empty.
            if (!arguments.getBoolean("isEntraId", false)) {
                this.passwordField.setText(password);
            }

            // The whole URL goes into the host field first; it is replaced by just the host below
            // when the URL has both "//" and ":".
            this.hostField.setText(url);
            this.serviceField.setText(service);
            // Split the stored "scheme://host:port" URL into the switch, port and host fields
            if (url != null && url.contains("//")) {
                this.useHttps = url.contains("https");
                this.updateHttpsSwitch();
                String afterScheme = url.substring(url.indexOf("//"));
                String port = afterScheme.contains(":") ? afterScheme.substring(afterScheme.indexOf(":") + 1) : "";
                this.portField.setText(port);
            }

            if (url != null && url.contains("//") && url.contains(":")) {
                String hostAndPort = url.substring(url.indexOf("//") + 2);
                int colon = hostAndPort.indexOf(":");
                String host = colon >= 0 ? hostAndPort.substring(0, colon) : hostAndPort;
                this.hostField.setText(host);
            }
        } else if (StaticDatas.currentServer != null && !StaticDatas.serverSettingsLocked) {
            this.usernameField.setText(StaticDatas.currentServer.username);
            this.passwordField.setText(StaticDatas.currentServer.password);
            this.serverNameField.setText(StaticDatas.currentServer.serverName);
            String currentService = StaticDatas.currentServer.service;
            if (currentService != null && !currentService.equals("")) {
                service = currentService;
            }

            this.serviceField.setText(service);
            String url = StaticDatas.currentServer.url;
            // Same split as in the arguments branch, applied to the current server's URL.
            if (url.contains("//")) {
                this.useHttps = url.contains("https");
                this.updateHttpsSwitch();
                String afterScheme = url.substring(url.indexOf("//"));
                String port = afterScheme.contains(":") ? afterScheme.substring(afterScheme.indexOf(":") + 1) : "";
                this.portField.setText(port);
            }

            if (url.contains("//") && url.contains(":")) {
                String hostAndPort = url.substring(url.indexOf("//") + 2);
                int colon = hostAndPort.indexOf(":");
                String host = colon >= 0 ? hostAndPort.substring(0, colon) : hostAndPort;
                this.hostField.setText(host);
            }
        }

    }

    /**
     * Sets both the track drawable and the checked state from useHttps; httpsSwitch must be bound
     * before this is called.
     */
    public final void updateHttpsSwitch() {
        if (this.useHttps) {
            this.httpsSwitch.setTrackDrawable(DrawableLoader.getDrawable(this.getActivity(), 2131231333));
            this.httpsSwitch.setChecked(true);
        } else {
            this.httpsSwitch.setTrackDrawable(DrawableLoader.getDrawable(this.getActivity(), 2131231335));
            this.httpsSwitch.setChecked(false);
        }

    }
}
