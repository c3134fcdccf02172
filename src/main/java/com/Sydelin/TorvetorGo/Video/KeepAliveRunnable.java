/*
 * Keeps a search playback session alive. Each run refreshes the search timestamp, sends login.web
 * with action=notify for the current sessionId, and reposts itself on the fragment's handler. Once
 * isSearchVideo is false, a run returns without reposting, which ends the cycle.
 */
package com.Sydelin.TorvetorGo.Video;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;

import org.json.JSONObject;

import app.video.search.AjaxJsonCallback;

public final class KeepAliveRunnable implements Runnable
{
    public final VideoFragment fragment;
    
    public KeepAliveRunnable(final VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        if (!this.fragment.isSearchVideo) {
            return;
        }
        ExacqJsonHelper.fetchTimestamp(this.fragment.getActivity(), this.fragment.hostUrl, this.fragment.searchId, null, this.fragment.isAllowByPass);
        final FragmentActivity activity = this.fragment.getActivity();
        final String hostUrl = this.fragment.hostUrl;
        final String sessionId = this.fragment.sessionId;
        final Uri.Builder buildUpon = Uri.parse(hostUrl).buildUpon();
        buildUpon.appendPath("login.web");
        // The session is passed as the "s" query parameter, using the sessionId stored by the
        // login callbacks.
        buildUpon.appendQueryParameter("s", sessionId);
        buildUpon.appendQueryParameter("action", "notify");
        new AQuery((Context)activity).ajax(buildUpon.build().toString(), JSONObject.class, new AjaxJsonCallback(3));
        // Reschedules itself in 30000 ms, so one post to the handler starts a repeating 30-second
        // cycle.
        this.fragment.handler.postDelayed(this, 30000L);
    }
}
