/*
 * Leaves the add-server form without saving. It replaces the content view with a new
 * server-selection screen whose AutoLogin argument is false, keeps nothing on the back stack and
 * logs the cancel.
 */
package app.auth;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import logging.AppLogger;

import com.Sydelin.TorvetorGo.login.LoginAddServerFragment;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;

public final class CancelServerClickListener implements View.OnClickListener {
    public final LoginAddServerFragment fragment;

    public CancelServerClickListener(LoginAddServerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        // A new selection fragment is created on every click; unlike the save path, no isEntraId
        // argument is set.
        Fragment newFragment = new LoginSelectServerFragment();
        Bundle args = new Bundle();
        args.putBoolean("AutoLogin", false);
        newFragment.setArguments(args);
        LoginAddServerFragment addServerFragment = this.fragment;
        FragmentManager fragmentManager = addServerFragment.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With no back-stack entry, Back from the selection screen does not reopen the form.
        transaction.disallowAddToBackStack();
        transaction.replace( android.R.id.content, newFragment, "unlockerFragment");
        transaction.commit();
        AppLogger.getInstance(addServerFragment.getActivity())
                .log(1, "LoginAddServerFragment Cancel Clicked");
    }
}
