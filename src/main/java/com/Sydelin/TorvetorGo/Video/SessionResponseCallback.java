/*
 * OkHttp counterpart of SessionAjaxCallback. It parses the login body itself, then applies the
 * same error, search or live-view steps. onFailure posts showStreamError to the UI thread, while
 * onResponse calls the fragment and panel directly on the thread OkHttp uses for the callback.
 * Live view uses fragment.hostUrl and cameraId, and sets panel.allowByPass once the first frame
 * has been requested.
 */
package com.Sydelin.TorvetorGo.Video;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionResponseCallback implements Callback
{
    public final VideoFragment fragment;
    public final VideoFragment callbackFragment;
    public final ExacqVideoPanel_Android panel;
    
    public SessionResponseCallback(final VideoFragment fragment, final VideoFragment callbackFragment, final ExacqVideoPanel_Android panel) {
        this.fragment = fragment;
        this.callbackFragment = callbackFragment;
        this.panel = panel;
    }
    
    @Override
    public final void onFailure(final Call call, final IOException ex) {
        call.cancel();
        this.fragment.getActivity().runOnUiThread(this.fragment::showStreamError);
    }
    
    @Override
    public final void onResponse(final Call call, final Response response) throws IOException {
        // string() reads the whole body into memory. This line sits outside both try blocks, so a
        // read failure propagates out of onResponse.
        final String string = response.body().string();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(string);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            if (jsonObject == null) {
                this.fragment.showStreamError();
            }
            else if (!jsonObject.getBoolean("success")) {
                this.fragment.showStreamError();
            }
            else {
                // Written to the fragment before the emptiness check, as in SessionAjaxCallback.
                this.fragment.sessionId = jsonObject.getString("sessionId");
                if (this.fragment.sessionId.length() == 0) {
                    this.fragment.showStreamError();
                }
                else if (this.fragment.isSearchVideo) {
                    ExacqJsonHelper.startSearch(this.fragment.getActivity(), this.fragment.hostUrl, this.fragment.sessionId, this.fragment.cameraId, this.fragment.searchStart, this.fragment.searchEnd, this.callbackFragment, this.fragment.isAllowByPass);
                }
                else {
                    this.panel.setCamera(this.fragment.hostUrl, this.fragment.sessionId, this.fragment.cameraId);
                    this.panel.setImageQuality(8);
                    this.panel.suspended = false;
                    this.panel.requestNewImage();
                    // Set after requestNewImage. An ImageDownloadTask built during that call
                    // copies allowByPass in its constructor and sees the earlier value; only later
                    // tasks see true.
                    this.panel.allowByPass = true;
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            this.fragment.showStreamError();
        }
    }
}
