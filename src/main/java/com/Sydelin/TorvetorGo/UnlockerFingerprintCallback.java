/*
 * Receives fingerprint results for UnlockerGestureFragment. Errors are ignored. On success the
 * login fragment is committed through the unlocker's own fragment manager.
 */
package com.Sydelin.TorvetorGo;

import android.hardware.fingerprint.FingerprintManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Sydelin.TorvetorGo.login.LoginFragment;

/**
 * A successful fingerprint replaces the unlocker with a new login fragment and sets
 * StaticDatas.gestureUnlocked.
 */
public final class UnlockerFingerprintCallback extends FingerprintManager.AuthenticationCallback {

    public final UnlockerGestureFragment fragment;

    public UnlockerFingerprintCallback(UnlockerGestureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {

    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        LoginFragment loginFragment = new LoginFragment();
        // If the unlocker has no fragment manager, nothing changes, gestureUnlocked included. The
        // flag is set only when a replace is about to be committed.
        if (this.fragment.getFragmentManager() != null) {

            FragmentManager fragmentManager = this.fragment.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            StaticDatas.gestureUnlocked = true;
            // The login fragment takes the tag unlockerFragment, so a later lookup by that tag
            // finds it.
            transaction.replace(16908290, (Fragment)loginFragment, "unlockerFragment");
            transaction.commit();
        }
    }

}
