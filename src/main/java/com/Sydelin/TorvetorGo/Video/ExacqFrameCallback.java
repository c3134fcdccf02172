/*
 * Turns a frame-number reply into a Bundle for VideoFragment.onResult, tagged with request_source
 * 13. The error key is -1 when no JSON arrived, -2 when reading it threw, and 0 on success, which
 * also carries search_frame_number.
 */
package com.Sydelin.TorvetorGo.Video;

import android.os.Bundle;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public final class ExacqFrameCallback extends AjaxCallback<JSONObject> {

    private final VideoFragment videoFragment;

    public ExacqFrameCallback(VideoFragment videoFragment) {
        this.videoFragment = videoFragment;
    }

    @Override
    public void callback(String url, JSONObject response, AjaxStatus status) {
        int frameNumber = 0;

        final VideoFragment resultListener = this.videoFragment;

        // A null response means the request failed or its body was not JSON, and no frame value is
        // sent.
        if (response == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("request_source", 13);
            bundle.putInt("error", -1);

            resultListener.onResult(bundle);
            return;
        }

        try {
            // optInt returns 0 when "frame" is missing or not numeric, so the callback reports
            // error 0 with a frame of 0 rather than an error.
            frameNumber = response.optInt("frame", 0);
        } catch (Exception ex) {
            ex.printStackTrace();

            Bundle bundle = new Bundle();
            bundle.putInt("request_source", 13);
            bundle.putInt("error", -2);

            resultListener.onResult(bundle);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("request_source", 13);
        bundle.putInt("error", 0);
        bundle.putInt("search_frame_number", frameNumber);

        resultListener.onResult(bundle);
    }
}
