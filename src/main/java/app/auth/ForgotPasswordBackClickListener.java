/*
 * Returns from the forgot-password screen to a new LoginFragment. The server name, username, URL,
 * port, Https flag and service held by LoginForgotPasswordActivity are passed as arguments. The
 * new fragment replaces the content area under the "unlockerFragment" tag that the other login
 * screens also use. No password is carried over. Any exception while the transaction is built or
 * committed is only printed.
 */
package app.auth;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.login.LoginForgotPasswordActivity;
import com.Sydelin.TorvetorGo.login.LoginFragment;

/**
 * Returns from the forgot-password screen to the login screen, carrying the current server details
 * with it.
 */
public final class ForgotPasswordBackClickListener implements View.OnClickListener {
    public final LoginForgotPasswordActivity activity;

    public ForgotPasswordBackClickListener(LoginForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Pass the server information to the next fragment
            Fragment fragment = new LoginFragment();
            // A new Bundle is built on each click, so the values are those the activity holds at
            // the moment of the click.
            Bundle bundle = new Bundle();

            // Bundle values are read back by key, so these names must match what the receiving
            // fragment reads.
            bundle.putString("ServerName", activity.serverName);
            bundle.putString("Username", activity.username);
            bundle.putString("URL", activity.url);
            bundle.putString("Port", activity.port);
            // Https is the only boolean argument. The other five values are strings and may be
            // null if the activity never set them.
            bundle.putBoolean("Https", activity.https);
            bundle.putString("Service", activity.service);
            fragment.setArguments(bundle);

            // Show the login fragment in place of the current content
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(android.R.id.content, fragment, "unlockerFragment");
            // A plain commit throws if the activity state is already saved; the catch below leaves
            // the current screen in place.
            fragmentTransaction.commit();
        } catch (Exception e) {
            // The failure is only written to the log output. The user gets no message and stays on
            // the forgot-password screen.
            e.printStackTrace();
        }
    }
}
