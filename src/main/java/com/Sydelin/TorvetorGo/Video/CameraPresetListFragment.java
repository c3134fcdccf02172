package com.Sydelin.TorvetorGo.Video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraPresetListFragment extends Fragment {
    public boolean supportsMechanicalPtz;
    public ArrayList presets;
    public ListView listView;
    public CameraPresetsAdapter adapter;
    public String username;
    public View rootView;
    public String sessionId;
    public String serverId;
    public String cameraId;
    public boolean isAllowByPass;
    public String hostUrl;
    public String password;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            GlobalApplication.logEvent("Cameras_PTZ_Presets", "Cameras - PTZ Presets");
            return;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presets = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        this.rootView = null;
        try {
            StaticDatas.updateProgress(10);
            this.rootView = inflater.inflate(2131492908, container, false);
            ProgressBar progressBar = (ProgressBar) this.rootView.findViewById(2131297199);
            progressBar.getProgressDrawable().setColorFilter(
                    Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            progressBar.setProgress(100);
            setupList();
            Bundle args = getArguments();
            this.hostUrl = "";
            this.sessionId = "";
            this.cameraId = "";
            this.username = "";
            this.password = "";
            this.serverId = "";
            this.supportsMechanicalPtz = false;
            this.isAllowByPass = false;
            if (args != null) {
                this.hostUrl = args.getString("hostUrl", "");
                this.sessionId = args.getString("sessionId", "");
                this.cameraId = args.getString("cameraId", "");
                this.serverId = args.getString("serverId", "");
                this.username = args.getString("username", "");
                this.password = args.getString("password", "");
                this.supportsMechanicalPtz = args.getBoolean("supportsMechanicalPtz", false);
                this.isAllowByPass = args.getBoolean("isAllowByPass", false);
            }
            loadPresets();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            AQUtility.cleanCacheAsync(getActivity());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ((MainActivity) getActivity()).hidePlaybackItem();
        ((MainActivity) getActivity()).hideAddItem();
        ((MainActivity) getActivity()).hideRefreshItem();
        ((MainActivity) getActivity()).hideSaveItem();
        ((MainActivity) getActivity()).hideDeleteItem();
    }

    public final void loadPresets() {
        Uri.Builder builder = Uri.parse(this.hostUrl).buildUpon();
        builder.appendPath("ptz.web");
        builder.appendQueryParameter("s", this.sessionId);
        builder.appendQueryParameter("camera", this.cameraId);
        String url = builder.build().toString();

        if (this.isAllowByPass) {
            try {
                Request request = new Request.Builder().url(url).build();
                OkHttpUnsafe client = new OkHttpUnsafe();
                JSONObject result = client.executeIgnoringCerts(request);
                if (result == null) {
                    Log.w(getClass().getName(), "Failed to get presets for camera ");
                    return;
                }

                try {
                    JSONArray presetsArray = result.getJSONArray("Presets");
                    for (int i = 0; i < presetsArray.length(); i++) {
                        JSONObject presetObj = presetsArray.getJSONObject(i);
                        String id = presetObj.optString("id", "");
                        String name = presetObj.optString("name", "");
                        if (id.length() > 0) {
                            CameraPresetsAdapter.ExacqPtzPreset preset = new CameraPresetsAdapter.ExacqPtzPreset();
                            preset.token = id;
                            preset.label = name;
                            this.presets.add(preset);
                        }
                    }
                } catch (Exception e) {
                    Log.w(getClass().getName(), "Encountered an exception while parsing presets");
                    e.printStackTrace();
                }

                if (this.presets.size() == 0) {
                    CameraPresetsAdapter.ExacqPtzPreset placeholder = new CameraPresetsAdapter.ExacqPtzPreset();
                    placeholder.token = "no_presets_available";
                    placeholder.label = "No presets available";
                    this.presets.add(placeholder);
                }

                try {
                    this.adapter.presets = this.presets;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new AQuery(getActivity()).ajax(url, JSONObject.class, new CameraPresetsCallback(this));
        }

        StaticDatas.updateProgress(-9);
    }

    public final void setupList() {
        try {
            this.listView = (ListView) this.rootView.findViewById(2131297094);
            ArrayList presets = this.presets;
            FragmentActivity context = getActivity();
            CameraPresetsAdapter adapter = new CameraPresetsAdapter();
            try {
                adapter.presets = presets;
                new AQuery((Context) context);
                adapter.context = context;
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.adapter = adapter;
            this.listView.setAdapter(adapter);
            this.listView.setOnItemClickListener(new CameraPresetClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
