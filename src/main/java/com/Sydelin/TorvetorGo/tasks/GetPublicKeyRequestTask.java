/*
 * Forwards the raw response body to a fragment that implements PublicKeyCallback.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.interfaces.PublicKeyCallback;
import com.Sydelin.TorvetorGo.xml.LoginXmlHandler;

import activity.LogoutCallback;

public class GetPublicKeyRequestTask extends RequestTask {
    public final Fragment fragment;

    public GetPublicKeyRequestTask(Fragment fragment, LoginXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        // The double cast makes construction fail with ClassCastException unless the fragment
        // implements PublicKeyCallback.
        this.fragment = (Fragment) (PublicKeyCallback) fragment;
    }

    /**
     * Overridden to do nothing, so in this class the callback is reached only through
     * handleResponse.
     */
    @Override
    public final void onResult(ResponseBody result) {
        //do nothing
    }

    @Override
    public final void handleResponse(ResponseBody result) {

        if (fragment != null) {
            ((PublicKeyCallback) fragment).onPublicKeyResponse(result);
        }
    }
}
