/*
 * Turns a server-time reply into a Bundle tagged with request_source 12 for an ExacqJsonHelper
 * listener, carrying search_timestamp. A null listener drops the result; a null response sends
 * error -1.
 */
package com.Sydelin.TorvetorGo.Video;

import android.os.Bundle;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public final class ExacqTimeCallback extends AjaxCallback<JSONObject> {

    private final ExacqJsonHelper.ExacqJsonRequestListener resultListener;

    public ExacqTimeCallback(ExacqJsonHelper.ExacqJsonRequestListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void callback(String url, JSONObject response, AjaxStatus status) {
        String timestamp = "";

        final ExacqJsonHelper.ExacqJsonRequestListener resultListener = this.resultListener;
        if (resultListener == null) {
            return;
        }

        if (response == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("request_source", 12);
            bundle.putInt("error", -1);

            resultListener.onResult(bundle);
            return;
        }

        try {
            // getString throws when "time" is absent, so a missing field reports error -2 rather
            // than an empty timestamp; org.json turns non-string values into text.
            timestamp = response.getString("time");
        } catch (Exception ex) {
            ex.printStackTrace();

            Bundle bundle = new Bundle();
            bundle.putInt("request_source", 12);
            bundle.putInt("error", -2);

            resultListener.onResult(bundle);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("request_source", 12);
        bundle.putInt("error", 0);
        bundle.putString("search_timestamp", timestamp);

        resultListener.onResult(bundle);
    }
}
