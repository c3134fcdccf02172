/*
 * Relays a login request's outcome to a fragment that implements LoginResponseInterface.
 * handleResponse passes the response body to onResponse, while any call to onResult is reported as
 * onError without the body.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.login.LoginResponseInterface;
import com.Sydelin.TorvetorGo.xml.LoginXmlHandler;

import activity.LogoutCallback;

public class LoginRequestTask extends RequestTask {
    public final Fragment fragment;

    public LoginRequestTask(Fragment fragment, LoginXmlHandler xmlHandler,
                            LoginResponseInterface loginResponseInterface) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        // The stored fragment is the callback cast to Fragment, not the first argument. A callback
        // that is not a Fragment throws ClassCastException.
        this.fragment = (Fragment) loginResponseInterface;
    }

    @Override
    public final void onResult(ResponseBody result) {

        if (fragment != null) {
            ((LoginResponseInterface) fragment).onError();
        }
    }

    @Override
    public final void handleResponse(ResponseBody result) {

        if (fragment != null) {
            ((LoginResponseInterface) fragment).onResponse(result);
        }
    }
}
