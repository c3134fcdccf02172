/*
 * Handles a tap on a row of the PTZ preset list. If the row holds a real preset, it sends a
 * ptz.web request to the host carrying the session, camera and preset token. It then always opens
 * a VideoFragment for the same camera, unless a connection value is missing. The request is
 * fire-and-forget: navigation never waits for a reply. All connection values come from the owning
 * CameraPresetListFragment, whose presets list must already be filled, as CameraPresetsCallback
 * does.
 */
package com.Sydelin.TorvetorGo.Video;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.video.search.AjaxJsonCallback;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.androidquery.AQuery;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.json.JSONObject;

public final class CameraPresetClickListener implements AdapterView.OnItemClickListener {

    /**
     * The owning fragment supplies the presets, the connection fields and the activity used for
     * navigation; it is held by reference and shared.
     */
    private final CameraPresetListFragment presetFragment;

    public CameraPresetClickListener(CameraPresetListFragment presetFragment) {
        this.presetFragment = presetFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        final CameraPresetListFragment presetFragment = this.presetFragment;
        // pos indexes presets directly, so the list must stay in step with the adapter's rows or
        // the wrong preset, or an out-of-range index, results.
        CameraPresetsAdapter.ExacqPtzPreset preset = (CameraPresetsAdapter.ExacqPtzPreset) presetFragment.presets.get(pos);

        boolean fromPresetsPage = false;

        // The placeholder row that CameraPresetsCallback adds when no presets arrive skips the
        // request but still opens the video.
        if (!preset.token.equals("no_presets_available")) {
            // Without all three values no request can be built, so the click does nothing at all,
            // not even navigation.
            if ((presetFragment.hostUrl.length() == 0) || (presetFragment.sessionId.length() == 0) || (presetFragment.cameraId.length() == 0)) {
                return;
            }

            Uri.Builder builder = Uri.parse(presetFragment.hostUrl).buildUpon();
            builder.appendPath("ptz.web");
            String url = builder.build().toString();

            Map<String, String> params = new HashMap();
            params.put("s", presetFragment.sessionId);
            params.put("camera", presetFragment.cameraId);
            params.put("preset", preset.token);

            // With isAllowByPass set, the same three values are sent as query parameters through
            // OkHttpUnsafe; otherwise AQuery sends the params map.
            if (presetFragment.isAllowByPass) {

                Request request = new Request.Builder()
                        .url(HttpUrl.parse(url).newBuilder().addQueryParameter("s", presetFragment.sessionId).addQueryParameter("camera", presetFragment.cameraId).addQueryParameter("preset", preset.token).build())
                        .build();
                OkHttpUnsafe client = new OkHttpUnsafe();

                try {
                    // This runs on the calling thread. A failure is only printed, and navigation
                    // still follows.
                    client.executeIgnoringCerts(request);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                if (GlobalApplication.instance == null) {
                    GlobalApplication.instance = new GlobalApplication();
                }

                GlobalApplication globalApplication = GlobalApplication.instance;
                AQuery aq = new AQuery(globalApplication);
                // AQuery sends asynchronously and AjaxJsonCallback(0) receives the reply; this
                // method does not wait for it.
                aq.ajax(url, params, JSONObject.class, new AjaxJsonCallback(0));
            }

            // Set only when a preset request was actually sent, so VideoFragment receives true
            // only for real presets.
            fromPresetsPage = true;
        }

        VideoFragment videoFragment = new VideoFragment();

        // The arguments copy the connection details; sessionId is not among them.
        Bundle args = new Bundle();
        args.putString("hostUrl", presetFragment.hostUrl);
        args.putString("serverId", presetFragment.serverId);
        args.putString("cameraId", presetFragment.cameraId);
        args.putString("username", presetFragment.username);
        args.putString("password", presetFragment.password);
        args.putBoolean("supportsMechanicalPtz", presetFragment.supportsMechanicalPtz);
        args.putBoolean("fromPresetsPage", fromPresetsPage);
        args.putBoolean("isAllowByPass", presetFragment.isAllowByPass);

        videoFragment.setArguments(args);
        ((MainActivity) presetFragment.getActivity()).navigateTo(videoFragment);
    }
}
