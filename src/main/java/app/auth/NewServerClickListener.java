/*
 * Logs the navigation through AppLogger at level 3, then replaces the content area with a new
 * LoginAddServerFragment. That fragment gets no arguments, unlike the edit path in
 * EditServerClickListener.
 */
package app.auth;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.login.LoginAddServerFragment;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;

import logging.AppLogger;

/**
 * Click handler for the Add Server button on the server selection screen. It opens a
 * LoginAddServerFragment over the content area.
 */
public final class NewServerClickListener implements View.OnClickListener {
    public final LoginSelectServerFragment fragment;

    public NewServerClickListener(LoginSelectServerFragment loginSelectServerFragment) {
        this.fragment = loginSelectServerFragment;
    }

    @Override
    public final void onClick(View view) {
        // Navigation is logged before the transaction is built, so the entry appears even if the
        // transaction fails.
        AppLogger.getInstance(this.fragment.getActivity()).log(3, "LoginSelectServerFragment Navigating to LoginAddServerFragment from Add Server button.");
        FragmentManager supportFragmentManager = this.fragment.getFragmentManager();
        // No Bundle is attached, so the fragment receives none of the ServerName, URL, Port or ID
        // values that the edit path supplies.
        LoginAddServerFragment newFragment = new LoginAddServerFragment();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // The transaction is not put on the back stack, so Back does not undo it.
        transaction.replace(android.R.id.content, newFragment, "unlockerFragment");
        transaction.commit();

    }
}
