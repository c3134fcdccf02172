/*
 * Turns a search-start reply into a Bundle tagged with request_source 10 for an ExacqJsonHelper
 * listener, carrying search_id and search_frame_count. A null listener drops the result, and a
 * null response sends error -1.
 */
package com.Sydelin.TorvetorGo.Video;

import android.os.Bundle;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public final class ExacqSearchCallback extends AjaxCallback<JSONObject> {

    private final ExacqJsonHelper.ExacqJsonRequestListener resultListener;

    public ExacqSearchCallback(ExacqJsonHelper.ExacqJsonRequestListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void callback(String url, JSONObject response, AjaxStatus status) {
        String searchId = "";
        int searchFrames = 0;

        final ExacqJsonHelper.ExacqJsonRequestListener resultListener = this.resultListener;
        // With no listener there is nobody to report to, so the reply is discarded.
        if (resultListener == null) {
            return;
        }

        if (response == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("request_source", 10);
            bundle.putInt("error", -1);

            resultListener.onResult(bundle);
            return;
        }

        // Missing fields, and any failure while reading, still give error 0 with defaults of ""
        // and 0, so an empty search_id can arrive as a success.
        try {
            searchId = response.optString("search_id", "");
            searchFrames = response.optInt("frames", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("request_source", 10);
        bundle.putInt("error", 0);
        bundle.putString("search_id", searchId);
        bundle.putInt("search_frame_count", searchFrames);

        resultListener.onResult(bundle);
    }
}
