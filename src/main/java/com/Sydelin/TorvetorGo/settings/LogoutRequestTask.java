/*
 * Sends a logout GET request off the main thread, clearing the shared session key first, and then
 * notifies a LogoutCallback after a short delay. The callback is held through a WeakReference so
 * the task does not keep it alive, while the fragment is held strongly.
 */
package com.Sydelin.TorvetorGo.settings;

import app.dispatch.ActionRunnable;

import android.os.AsyncTask;
import android.os.Handler;

import com.Sydelin.TorvetorGo.Logout.LogoutFragment;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.connexion.RequestHelper;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;

import activity.LogoutCallback;

import java.lang.ref.WeakReference;

public class LogoutRequestTask extends AsyncTask {

    public LogoutRequestTask(LogoutFragment logoutFragment, LogoutCallback callback) {
        this.logoutFragment = logoutFragment;
        this.callbackRef = new WeakReference(callback);
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String[] data = (String[])params;
        ResponseBody result = null;

        // When no session key is set, no request is made and the result stays null.
        try {
            // The session key is cleared before the logout request is sent
            if (StaticDatas.sdKey != null) {
                StaticDatas.sdKey = null;
                result = RequestHelper.get(data[0], data[1]);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public final void onPostExecute(Object response) {
        ResponseBody result = (ResponseBody)response;
        // The runnable is posted only if the callback has not been collected and a fragment was
        // given. The Handler is created in onPostExecute, so the runnable runs 500 ms later on the
        // main thread.
        LogoutCallback callback = (LogoutCallback)this.callbackRef.get();
        if (callback != null && this.logoutFragment != null) {
            (new Handler()).postDelayed(new ActionRunnable(callback, 2), 500L);
        }
    }

    public final LogoutFragment logoutFragment;
    public final WeakReference callbackRef;
}
