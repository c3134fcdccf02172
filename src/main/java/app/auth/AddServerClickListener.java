package app.auth;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import logging.AppLogger;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.login.LoginAddServerFragment;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;

public final class AddServerClickListener implements View.OnClickListener {
    /**
     * Chosen once per listener; only 0 selects the save path.
     */
    public final int action;
    public final LoginAddServerFragment fragment;

    public AddServerClickListener(LoginAddServerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {
            case 0 -> {
                Button connectBtn;
                LoginAddServerFragment addServerFragment = this.fragment;
                try {

                    // The button is looked up before validation so it can be disabled once
                    // validation passes; a disabled button gets no further clicks while the screen
                    // is being replaced.
                    connectBtn = addServerFragment.rootView.findViewById(R.id.addServerBtn);


                    // An empty port is filled with the default string resource before the port is
                    // read below, so the saved URL always has a port segment and the field shows
                    // that default afterwards.
                    if (addServerFragment.portInput.getText().toString().equals(""))
                        addServerFragment.portInput.setText(R.string.login_port);

                    if (!StaticDatas.isDemoLogin) {
                        String serverName = addServerFragment.serverNameInput.getText()
                                .toString();
                        String username = addServerFragment.usernameInput.getText()
                                .toString();
                        String password = addServerFragment.passwordInput.getText()
                                .toString();
                        String port = addServerFragment.portInput.getText()
                                .toString();
                        String serverURL = addServerFragment.urlInput.getText()
                                .toString()
                                .replace("https://", "")
                                .replace("http://", "");
                        String smartProcess = addServerFragment.serviceInput.getText()
                                .toString();
                        String completeUrl;

                        // When validation fails, the branch does nothing more than the "Save
                        // Server Clicked" log at the end, and the button stays enabled.
                        if (StaticDatas.validateConnectionParams(addServerFragment.getActivity(), username, password, serverName, serverURL)) {
                            try {
                                connectBtn.setEnabled(false);

                                FrameLayout progressLayout = addServerFragment.rootView.findViewById(R.id.layout_AddServer_Progress_View);
                                // The progress layout is faded to fully transparent over 500 ms
                                // before the save starts.
                                progressLayout.animate()
                                        .alpha(0.0F)
                                        .setDuration(500L);
                                if (addServerFragment.https)
                                {
                                    completeUrl = "https://"+serverURL+":"+port;
                                } else
                                {
                                    completeUrl = "http://"+serverURL+":"+port;
                                }

                                Settings.Secure.getString(addServerFragment.getView().getContext().getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                                // The fragment's old username, old URL and accountId are passed
                                // along with the new values. The next call writes the password
                                // again for the same accountId, with an expiry of 0 and its other
                                // arguments null.
                                StaticDatas.dbAdapter.saveServer(username, password, serverName, completeUrl, addServerFragment.oldUsername, addServerFragment.oldCompleteUrl, smartProcess, addServerFragment.accountId);
                                StaticDatas.dbAdapter.updateServerInfo(null, null, password,  0L, null, addServerFragment.accountId, null);
                                Fragment newFragment = new LoginSelectServerFragment();
                                Bundle args = new Bundle();
                                // CancelServerClickListener sends AutoLogin false and no
                                // isEntraId; this save path is the one that sends AutoLogin true.
                                args.putBoolean("AutoLogin", true);
                                args.putBoolean("isEntraId", false);
                                newFragment.setArguments(args);
                                FragmentManager fragmentManager = addServerFragment.getFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                // Because nothing is added to the back stack, Back does not return
                                // to this form. The "unlockerFragment" tag is the same one used by
                                // every replace in this package.
                                transaction.disallowAddToBackStack();
                                transaction.replace( android.R.id.content, newFragment, "unlockerFragment");

                                transaction.commit();
                                AppLogger.getInstance(addServerFragment.getActivity())
                                        .log(1, "LoginAddServerFragment Save Server Success");
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.getInstance(addServerFragment.getActivity())
                                        .log(2, "LoginAddServerFragment Save Server Error: " + e.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance(addServerFragment.getActivity())
                            .log(2, "LoginAddServerFragment Save Server Outer Error: " + e.getMessage());
                }
                // Logged on every pass through action 0, including failed validation, demo mode
                // and after a caught error.
                AppLogger.getInstance(addServerFragment.getActivity())
                        .log(1, "LoginAddServerFragment Save Server Clicked");
            }
            default -> {


                try {
                    LoginAddServerFragment addServerFragment = this.fragment;
                    // Only the flag changes here; the scheme is applied from this flag at save
                    // time, whatever the URL field contains.
                    addServerFragment.https = !addServerFragment.https;
                    addServerFragment.updateHttpsSwitch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
