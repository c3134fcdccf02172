/*
 * Handles a JSON login response delivered through AQuery and moves the fragment into playback. On
 * success the sessionId is stored on the fragment. Search mode then starts a search with
 * callbackFragment as its listener; otherwise the panel is pointed at the camera and starts its
 * frame loop. A null, failed, empty or throwing response shows a stream error.
 */
package com.Sydelin.TorvetorGo.Video;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public final class SessionAjaxCallback extends AjaxCallback
{
    public final VideoFragment fragment;
    public final VideoFragment callbackFragment;
    public final String serverUrl;
    public final String cameraName;
    public final ExacqVideoPanel_Android panel;
    
    public SessionAjaxCallback(final VideoFragment fragment, final VideoFragment callbackFragment, final ExacqVideoPanel_Android panel, final String serverUrl, final String cameraName) {
        this.fragment = fragment;
        this.callbackFragment = callbackFragment;
        this.panel = panel;
        this.serverUrl = serverUrl;
        this.cameraName = cameraName;
    }
    
    @Override
    public final void callback(final String s, final Object o, final AjaxStatus ajaxStatus) {
        // A null result object is handled below as a failed login.
        final JSONObject jsonObject = (JSONObject)o;
        try {
            if (jsonObject == null) {
                this.fragment.showStreamError();
            }
            else if (!jsonObject.getBoolean("success")) {
                this.fragment.showStreamError();
            }
            else {
                // Stored before the emptiness check, so an empty id still replaces the fragment's
                // previous session.
                this.fragment.sessionId = jsonObject.getString("sessionId");
                if (this.fragment.sessionId.length() == 0) {
                    this.fragment.showStreamError();
                }
                else if (this.fragment.isSearchVideo) {
                    ExacqJsonHelper.startSearch(this.fragment.getActivity(), this.fragment.hostUrl, this.fragment.sessionId, this.fragment.cameraId, this.fragment.searchStart, this.fragment.searchEnd, this.callbackFragment, this.fragment.isAllowByPass);
                }
                else {
                    // Camera, session and quality are set before suspended is cleared and the
                    // first frame is requested, so that first request already uses the new
                    // session.
                    this.panel.setCamera(this.serverUrl, this.fragment.sessionId, this.cameraName);
                    this.panel.setImageQuality(8);
                    this.panel.suspended = false;
                    this.panel.requestNewImage();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.fragment.showStreamError();
        }
    }
}
