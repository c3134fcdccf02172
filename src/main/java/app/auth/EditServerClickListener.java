/*
 * Opens the add-server screen in edit mode for the server chosen in LoginSelectServerFragment. The
 * server's fields are copied into a Bundle. The stored URL is split into an Https flag, a port and
 * a host, and a LoginAddServerFragment with those arguments replaces the content area. For a
 * server with a non-empty authority, the password goes out empty and isEntraId is true. The Https
 * and Port keys are written only when the URL contains "//".
 */
package app.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.login.LoginAddServerFragment;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;

/**
 * Opens the add-server screen filled in from the selected server so it can be edited.
 */
public final class EditServerClickListener implements View.OnClickListener {
    public final LoginSelectServerFragment fragment;

    public EditServerClickListener(LoginSelectServerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Fragment newFragment = new LoginAddServerFragment();
        Bundle bundle = new Bundle();

        bundle.putString("ServerName", fragment.selectedServer.serverName);
        bundle.putString("Username", fragment.selectedServer.username);
        // The stored password is passed only when authority is empty; a non-empty authority also
        // sets isEntraId below.
        bundle.putString("Password", TextUtils.isEmpty(fragment.selectedServer.authority) ? fragment.selectedServer.password : "");
        bundle.putString("Service", fragment.selectedServer.service);

        String completeURL = fragment.selectedServer.url;

        bundle.putString("CompleteURL", completeURL);
        bundle.putLong("ID", fragment.selectedServer.serverId);

        if (completeURL.contains("//")) {
            // Https is true whenever "https" appears anywhere in the stored URL.
            bundle.putBoolean("Https", completeURL.contains("https"));

            String afterScheme = completeURL.substring(completeURL.indexOf("//"));
            String port = afterScheme.contains(":") ? afterScheme.substring(afterScheme.indexOf(":") + 1) : "";
            bundle.putString("Port", port);
        }

        String url = "";

        if (completeURL.contains("//") && completeURL.contains(":")) {
            String hostPart = completeURL.substring(completeURL.indexOf("//") + 2);
            url = hostPart.contains(":") ? hostPart.substring(0, hostPart.indexOf(":")) : hostPart;
        }

        bundle.putString("URL", url);
        bundle.putBoolean("isEntraId", !TextUtils.isEmpty(fragment.selectedServer.authority));
        // Bundle values are read back by key, so these names must match the ones
        // LoginAddServerFragment reads.
        newFragment.setArguments(bundle);

        FragmentManager manager = fragment.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The transaction is not added to the back stack, so Back does not return to the server
        // list through this transaction.
        transaction.replace(android.R.id.content, newFragment, "unlockerFragment");
        transaction.commit();
    }
}
