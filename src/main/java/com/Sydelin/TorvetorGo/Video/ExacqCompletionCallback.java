/*
 * Signals the end of a request by always calling onResult(null) on the VideoResumeListener; the
 * response and status are ignored, so success and failure look the same to the listener.
 */
package com.Sydelin.TorvetorGo.Video;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public final class ExacqCompletionCallback extends AjaxCallback<JSONObject> {

    private final VideoResumeListener owner;

    public ExacqCompletionCallback(VideoResumeListener owner) {
        this.owner = owner;
    }

    @Override
    public void callback(String url, JSONObject response, AjaxStatus status) {
        final VideoResumeListener owner = this.owner;

        owner.onResult(null);
    }
}
