/*
 * Sends the DVR's search-playback requests: start a search, read its timestamp, play speed and
 * current frame, and log it out. Each request is built as the host plus one path segment with
 * encoded query parameters. Every method has two paths chosen by synchronous: a blocking call
 * through OkHttpUnsafe's executeIgnoringCerts whose JSON is unpacked here, or an AQuery ajax call
 * whose callback object handles the reply. Synchronous results reach the listener or fragment as a
 * Bundle. It holds a request_source value that differs per method (10, 12, 15, 13), an error code
 * (0 success, -1 no JSON returned, -2 a field could not be read) and the value read. The search_id
 * from startSearch is what the other requests take.
 */
package com.Sydelin.TorvetorGo.Video;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.video.search.AjaxJsonCallback;

import com.androidquery.AQuery;

import okhttp3.Request;

import org.json.JSONObject;

public class ExacqJsonHelper {

    /**
     * Receives startSearch's result bundle on the synchronous path; on the asynchronous path the
     * listener goes to ExacqSearchCallback instead.
     */
    public interface ExacqJsonRequestListener {
        void onResult(Bundle result);
    }

    public static void startSearch(FragmentActivity activity, String host, String session, String camera, String start, String end, ExacqJsonRequestListener listener, boolean synchronous) {
        JSONObject object;
        // Uri.Builder encodes each value, so a session or time holding & or spaces stays one
        // parameter. For example, host H, session S, camera C, start A and end B give
        // H/search.web?output=json&s=S&camera=C&start=A&end=B&start_paused=0.
        Uri.Builder builder = Uri.parse(host).buildUpon();
        builder.appendPath("search.web");
        builder.appendQueryParameter("output", "json");
        builder.appendQueryParameter("s", session);
        builder.appendQueryParameter("camera", camera);
        builder.appendQueryParameter("start", start);
        builder.appendQueryParameter("end", end);
        builder.appendQueryParameter("start_paused", "0");
        String url = builder.build().toString();
        // This path blocks the calling thread for the whole request.
        if (synchronous) {
            String searchId = "";
            int frames = 0;
            try {
                Request request = new Request.Builder().url(url).build();
                object = new OkHttpUnsafe().executeIgnoringCerts(request);
                if (object == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("request_source", 10);
                    bundle.putInt("error", -1);
                    listener.onResult(bundle);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A request that throws returns without calling the listener at all, whereas a
                // null reply reports error -1.
                return;
            }

            try {
                // Missing fields don't fail: an absent search_id becomes an empty string and
                // absent frames become 0, and the bundle still reports error 0.
                searchId = object.optString("search_id", "");
                frames = object.optInt("frames", 0);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("request_source", 10);
                bundle.putInt("error", 0);
                bundle.putString("search_id", searchId);
                bundle.putInt("search_frame_count", frames);
                listener.onResult(bundle);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return;
        }
        // On this path the listener is handed to ExacqSearchCallback and nothing is reported from
        // here.
        AQuery aQuery = new AQuery((Context) activity);
        aQuery.ajax(url, JSONObject.class, new ExacqSearchCallback(listener));
    }

    public static void fetchTimestamp(FragmentActivity activity, String host, String searchId, VideoFragment fragment, boolean synchronous) {
        Uri.Builder builder = Uri.parse(host).buildUpon();
        builder.appendPath("timestamp.web");
        builder.appendQueryParameter("search_id", searchId);
        builder.appendQueryParameter("output", "json");
        String url = builder.build().toString();
        Request request = new Request.Builder().url(url).build();
        if (synchronous) {
            try {
                JSONObject json = new OkHttpUnsafe().executeIgnoringCerts(request);
                if (json == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("request_source", 12);
                    bundle.putInt("error", -1);
                    fragment.onResult(bundle);
                    return;
                }
                String time;
                try {
                    // getString throws when time is absent, which is what turns a reply without it
                    // into error -2 rather than a default value.
                    time = json.getString("time");
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putInt("request_source", 12);
                    bundle.putInt("error", -2);
                    fragment.onResult(bundle);
                    return;
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("request_source", 12);
                    bundle.putInt("error", 0);
                    bundle.putString("search_timestamp", time);
                    fragment.onResult(bundle);
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            } catch (Exception e) {
                // Exceptions from the request itself end here, with no result delivered to the
                // fragment.
                e.printStackTrace();
                return;
            }
        }
        AQuery aQuery = new AQuery((Context) activity);
        aQuery.ajax(url, JSONObject.class, new ExacqTimeCallback(fragment));
    }

    public static void fetchPlaySpeed(FragmentActivity activity, String host, String searchId, VideoFragment fragment, boolean synchronous) {
        Uri.Builder builder = Uri.parse(host).buildUpon();
        builder.appendPath("playspeed.web");
        builder.appendQueryParameter("search_id", searchId);
        builder.appendQueryParameter("output", "json");
        String url = builder.build().toString();
        if (synchronous) {
            Request request = new Request.Builder().url(url).build();
            // There is no try around the request here, so an exception it throws reaches the
            // caller; startSearch and fetchTimestamp catch theirs instead.
            JSONObject json = new OkHttpUnsafe().executeIgnoringCerts(request);
            if (json == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("request_source", 15);
                bundle.putInt("error", -1);
                fragment.onResult(bundle);
                return;
            }
            int speed;
            try {
                // optInt doesn't fail on a missing or non-numeric speed; it yields 0, which is
                // reported with error 0.
                speed = json.optInt("speed", 0);
            } catch (Exception exception) {
                exception.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putInt("request_source", 15);
                bundle.putInt("error", -2);
                fragment.onResult(bundle);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("request_source", 15);
            bundle.putInt("error", 0);
            bundle.putInt("search_playspeed", speed);
            fragment.onResult(bundle);
            return;
        }
        AQuery aQuery = new AQuery((Context) activity);
        aQuery.ajax(url, JSONObject.class, new ExacqSpeedCallback(fragment));
    }

    public static void fetchStepFrame(FragmentActivity activity, String host, String searchId, VideoFragment fragment, boolean synchronous) {
        Uri.Builder builder = Uri.parse(host).buildUpon();
        builder.appendPath("step.web");
        builder.appendQueryParameter("search_id", searchId);
        builder.appendQueryParameter("output", "json");
        String url = builder.build().toString();
        Request request = new Request.Builder().url(url).build();
        if (synchronous) {
            JSONObject json = new OkHttpUnsafe().executeIgnoringCerts(request);
            if (json == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("request_source", 13);
                bundle.putInt("error", -1);
                fragment.onResult(bundle);
                return;
            }
            int frame;
            try {
                // As with play speed, a missing frame is reported as frame 0 with error 0, and
                // request exceptions reach the caller.
                frame = json.optInt("frame", 0);
            } catch (Exception exception) {
                exception.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putInt("request_source", 13);
                bundle.putInt("error", -2);
                fragment.onResult(bundle);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("request_source", 13);
            bundle.putInt("error", 0);
            bundle.putInt("search_frame_number", frame);
            fragment.onResult(bundle);
            return;
        }
        AQuery aQuery = new AQuery((Context) activity);
        aQuery.ajax(url, JSONObject.class, new ExacqFrameCallback(fragment));
    }

    /**
     * Ends the search that searchId names. The synchronous reply is discarded, the asynchronous
     * one goes to an AjaxJsonCallback made with 1, and neither path takes a listener.
     */
    public static void logoutSearch(FragmentActivity activity, String host, String searchId, boolean synchronous) {
        Uri.Builder builder = Uri.parse(host).buildUpon();
        builder.appendPath("logout.web");
        builder.appendQueryParameter("search_id", searchId);
        String url = builder.build().toString();
        if (synchronous) {
            Request request = new Request.Builder().url(url).build();
            new OkHttpUnsafe().executeIgnoringCerts(request);
        } else {
            AQuery aQuery = new AQuery((Context) activity);
            aQuery.ajax(url, JSONObject.class, new AjaxJsonCallback(1));
        }
    }
}
