/*
 * Parses the server's preset reply into the fragment's presets list and refreshes the list
 * adapter. Entries with no id are dropped. If nothing usable remains, one placeholder row with
 * token "no_presets_available" is added, which CameraPresetClickListener recognises and does not
 * send. Presets are appended rather than replacing the list, so it should be empty before the
 * request.
 */
package com.Sydelin.TorvetorGo.Video;

import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CameraPresetsCallback extends AjaxCallback<JSONObject> {

    private final CameraPresetListFragment presetFragment;

    public CameraPresetsCallback(CameraPresetListFragment presetFragment) {
        this.presetFragment = presetFragment;
    }

    @Override
    public void callback(String url, JSONObject response, AjaxStatus status) {
        final CameraPresetListFragment presetFragment = this.presetFragment;

        // On a failed request the method returns before the placeholder step, so the list and
        // adapter are left as they were.
        if (response == null) {
            Log.w(CameraPresetsCallback.class.getName(), "Failed to get presets for camera " + "Error: " + status.getError());
            return;
        }

        try {
            JSONArray presets = response.getJSONArray("Presets");
            for (int i = 0; i < presets.length(); i++) {
                JSONObject preset = presets.getJSONObject(i);

                // A missing id or name reads as ""; an entry whose id is "" is skipped.
                String presetId = preset.optString("id", "");
                String presetName = preset.optString("name", "");

                if (presetId.length() > 0) {
                    CameraPresetsAdapter.ExacqPtzPreset presetToAdd = new CameraPresetsAdapter.ExacqPtzPreset();
                    presetToAdd.token = presetId;
                    presetToAdd.label = presetName;

                    presetFragment.presets.add(presetToAdd);
                }
            }
        } catch (Exception ex) {
            // A malformed entry stops the loop, but presets added before it are kept.
            Log.w(CameraPresetsCallback.class.getName(), "Encountered an exception while parsing presets");
            ex.printStackTrace();
        }

        // Also reached when "Presets" is absent or empty, for example {"Presets":[]}.
        if (presetFragment.presets.size() == 0) {
            CameraPresetsAdapter.ExacqPtzPreset presetToAdd = new CameraPresetsAdapter.ExacqPtzPreset();
            presetToAdd.token = "no_presets_available";
            presetToAdd.label = "No presets available";

            presetFragment.presets.add(presetToAdd);
        }

        try {
            // The adapter gets the same list object, so later changes to presets show after
            // notifyDataSetChanged.
            presetFragment.adapter.presets = presetFragment.presets;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        presetFragment.adapter.notifyDataSetChanged();
    }
}
