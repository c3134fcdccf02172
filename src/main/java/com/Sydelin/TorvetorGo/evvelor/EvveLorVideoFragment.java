/*
 * Displays one EvveLor camera by adding a live StreamingFragment or a RecordedFragment as a child,
 * depending on whether the arguments carry a recording. setArguments decodes all state: camera and
 * dvr, an HTTP API client built from the DVR settings, and the playback, embedded, source and
 * API-camera values. onCreateView inflates the layout, wires the PTZ buttons and touch overlay,
 * builds the RTSP URL and adds or reuses the child. updatePtzState and refreshOverlay keep the PTZ
 * overlay matched to the API camera. Lifecycle callbacks switch keep-screen-on and rebuild PTZ
 * wiring after a return from search details.
 */
package com.Sydelin.TorvetorGo.evvelor;

import app.torvetor.handlers.ActionClickListener;

import app.player.OverlayTouchListener;
import app.player.PtzCallback;
import app.player.PtzStatusCallback;
import app.player.ViewActionTask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.Video.VideoPlaybackFragment;
import com.Sydelin.TorvetorGo.Video.VideoSearchDetailsFragment;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.evvelor.controls.ControlsVisibilityManager;
import com.Sydelin.TorvetorGo.evvelor.controls.PtzControlsManager;
import co.brivoria.videoedgeandroidclient.model.EvveLorRecording;
import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiCamera;
import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiClient;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

/**
 * Hosts one EvveLor camera as a live or recorded child fragment, with a PTZ overlay driven by
 * the API camera data.
 */
public class EvveLorVideoFragment extends Fragment implements VideoPlaybackFragment {


    /**
     * Rebuilt from the arguments bundle in setArguments; onCreateView needs it, with its dvr and
     * getCamera(), before it adds any child.
     */
    public VEDVRCamera camera;
    public KTDVR dvr;
    public EvveLorRecording recording;
    /**
     * Becomes true only when the arguments contain "recording"; it forces ptzSupported to false.
     */
    public boolean isPlayback = false;
    public boolean isEmbedded = false;
    /**
     * Set by openSearchDetails and used once in onResume, which resets it.
     */
    public boolean isReturning = false;

    // Datos de la cámara del API
    public EvveLorApiCamera apiCamera;
    /**
     * Created in setArguments only when the camera has a dvr; without it no PtzControlsManager is
     * built.
     */
    public EvveLorApiClient apiClient;

    // Estado de PTZ
    public boolean ptzSupported = false;
    /**
     * Null when apiClient or camera was missing at onCreateView; onDestroy shuts down its
     * executor.
     */
    public PtzControlsManager ptzManager;

    // Gerenciadores de controles
    public ControlsVisibilityManager visibilityManager;

    // Views del layout
    public View rootView;
    public View ptzContainer;
    public PtzControlsViewHolder ptzViewHolder;
    public LinearLayout videoContainer;

    // Fragments hijos
    public StreamingFragment streamingFragment;
    public RecordedFragment recordedFragment;

    /**
     * Read from "source_fragment" and only forwarded to RecordedFragment.newInstance.
     */
    public String sourceFragment = null;

    /**
     * Writes the camera and the API camera fields into the bundle, and setArguments rebuilds
     * apiCamera from them. The setApiCamera call then replaces that copy with the passed object. A
     * null apiCamera writes no api_camera keys and leaves the field null.
     */
    public static EvveLorVideoFragment newInstance(VEDVRCamera camera,
                                                     EvveLorApiCamera apiCamera) {
        EvveLorVideoFragment fragment = new EvveLorVideoFragment();
        Bundle args = new Bundle();
        VEDVRCamera.toBundle(camera, args);
        if (apiCamera != null) {
            args.putInt("api_camera_index", apiCamera.index);
            args.putString("api_camera_name", apiCamera.name);
            args.putBoolean("api_camera_ptz_supported", apiCamera.ptzSupported);
        }
        fragment.setArguments(args);
        fragment.setApiCamera(apiCamera);
        return fragment;
    }

    /**
     * Same as newInstance, plus isEmbedded, which reaches StreamingFragment and keeps onStart and
     * onResume from enabling the overlay.
     */
    public static EvveLorVideoFragment newEmbeddedInstance(VEDVRCamera camera,
                                                             EvveLorApiCamera apiCamera) {
        EvveLorVideoFragment fragment = new EvveLorVideoFragment();
        Bundle args = new Bundle();
        VEDVRCamera.toBundle(camera, args);
        args.putBoolean("isEmbedded", true);
        if (apiCamera != null) {
            args.putInt("api_camera_index", apiCamera.index);
            args.putString("api_camera_name", apiCamera.name);
            args.putBoolean("api_camera_ptz_supported", apiCamera.ptzSupported);
        }
        fragment.setArguments(args);
        fragment.setApiCamera(apiCamera);
        return fragment;
    }

    /**
     * Flags the return path for onResume, drops the child references and opens search details with
     * the same camera and API values. With camera null, only the flag and cleared references
     * remain.
     */
    @Override
    public final void openSearchDetails() {
        if (visibilityManager != null && visibilityManager.view != null) {
            visibilityManager.view.getVisibility();
        }
        isReturning = true;
        streamingFragment = null;
        recordedFragment = null;

        Fragment destFragment = null;
        if (camera != null) {
            VideoSearchDetailsFragment frag = new VideoSearchDetailsFragment();
            Bundle args = new Bundle();
            VEDVRCamera.toBundle(camera, args);
            // Marks the destination as working with an EvveLor camera rather than another DVR
            // type.
            args.putBoolean("isEvveLorCamera", true);

            // Pass also apiCamera data
            if (apiCamera != null) {
                args.putInt("api_camera_index", apiCamera.index);
                args.putString("api_camera_name", apiCamera.name);
                args.putBoolean("api_camera_ptz_supported", apiCamera.ptzSupported);
                String name = apiCamera.name;
            }
            frag.setArguments(args);
            destFragment = frag;
        }

        if (destFragment != null) {
            ((MainActivity) getActivity()).navigateTo(destFragment);
        }
    }

    // Callback for the PTZ buttons
    public final ActionClickListener controlClickListener = new ActionClickListener(this, 1);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_video_edge_video, container, false);

        // Contenedor del vídeo
        videoContainer = rootView.findViewById(2131297191);

        // Initialize bind of the view for the PTZ
        ptzContainer = rootView.findViewById(R.id.ptz_controls_container);
        ptzViewHolder = PtzControlsViewHolder.bind((ViewGroup) ptzContainer);

        // Initialize visibility manager
        visibilityManager = new ControlsVisibilityManager(
                ptzContainer,
                new Handler(Looper.getMainLooper()),
                "PTZ"
        );

        // Set up control PTZ manager
        if (apiClient != null && camera != null) {
            // Uses PtzCallback here, while onResume's rebuild uses PtzStatusCallback.
            ptzManager = new PtzControlsManager(apiClient, camera,
                    new PtzCallback(this));
        }

        final ImageView[] arrows = {
                ptzViewHolder.upArrow,
                ptzViewHolder.downArrow,
                ptzViewHolder.leftArrow,
                ptzViewHolder.rightArrow,
                ptzViewHolder.zoomInButton,
                ptzViewHolder.zoomOutButton,
                ptzViewHolder.focusNearButton,
                ptzViewHolder.focusFarButton,
                ptzViewHolder.irisOpenButton,
                ptzViewHolder.irisCloseButton,
        };
        for (ImageView arrow : arrows) {
            arrow.setOnClickListener(controlClickListener);
        }

        // onStart attaches a fresh listener again, but only for live, non-embedded PTZ cameras.
        videoContainer.setOnTouchListener(new OverlayTouchListener(this, 0));

        // Keep the screen on
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Mirrors the window flag in shared state; onPause clears both and onResume sets both
        // again.
        StaticDatas.keepScreenOn = true;

        // Show it if the camera supports PTZ
        updatePtzState();

        // A child is added only when camera, its dvr and getCamera() are all present; otherwise
        // the container stays empty.
        if (camera != null) {
            if (camera.dvr != null && camera.getCamera() != null) {
                if (isPlayback) {
                    if (recording != null) {
                        String rtspUrl = String.format("rtsp://%s:%s/media/%d/video/1", camera.dvr.host,
                                camera.dvr.rtspPort,
                                camera.getCamera().index + 1);  // 1-based

                        // Each stamp is 16 characters (8 date, "T", 6 time, "Z"), so playRange is
                        // 33 characters including the dash.
                        SimpleDateFormat sdfParam = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
                        // The 'Z' is a literal, so without UTC the device's local time would be
                        // written but labelled as UTC.
                        sdfParam.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date startTime = recording.startTime;
                        Date endTime = recording.endTime;
                        String playRange = sdfParam.format(startTime) + "-" + sdfParam.format(endTime);

                        // Reusing a child the child manager already holds in the container keeps a
                        // recreated view from stacking a second player.
                        Fragment existing = getChildFragmentManager().findFragmentById(2131297649);
                        if (existing instanceof RecordedFragment) {
                            recordedFragment = (RecordedFragment) existing;
                        } else {
                            recordedFragment = RecordedFragment.newInstance(rtspUrl, dvr.username, dvr.password, playRange, sourceFragment, this.camera);
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.add(2131297649, recordedFragment);
                            transaction.commit();
                        }
                    }
                } else {
                    if (camera.dvr != null && camera.getCamera() != null) {
                        String rtspUrl = String.format("rtsp://%s:%s/media/%d/video/1", camera.dvr.host,
                                camera.dvr.rtspPort,
                                camera.getCamera().index + 1);  // 1-based
                        // Built before the lookup and dropped if a StreamingFragment is already in
                        // the container.
                        StreamingFragment fragment = new StreamingFragment();
                        Bundle streamingArgs = new Bundle();
                        // Keys under which the RTSP target, credentials and embedded flag are
                        // handed to the child.
                        streamingArgs.putString("rtsp_url", rtspUrl);
                        streamingArgs.putString("rtsp_user", dvr.username);
                        streamingArgs.putString("rtsp_pass", dvr.password);
                        streamingArgs.putBoolean("isEmbedded", isEmbedded);
                        fragment.setArguments(streamingArgs);
                        Fragment existing = getChildFragmentManager().findFragmentById(2131297649);
                        if (existing instanceof StreamingFragment) {
                            streamingFragment = (StreamingFragment) existing;
                        } else {
                            streamingFragment = fragment;
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.add(2131297649, streamingFragment);
                            transaction.commit();
                        }
                    }
                }
            }
        }
        return rootView;
    }

    /**
     * Actualizar el estado de PTZ según el API.
     */
    public final void updatePtzState() {
        // Playback never offers PTZ; otherwise ptzSupported follows the API camera and is false
        // when it is absent. Every path ends in refreshOverlay so the overlay matches the new
        // value.
        if (isPlayback) {
            this.ptzSupported = false;
            refreshOverlay();
            return;
        }
        if (apiCamera != null) {
            this.ptzSupported = apiCamera.ptzSupported;
            refreshOverlay();
        } else {
            this.ptzSupported = false;
            refreshOverlay();
        }
    }

    /**
     * Asigna la cámara del API y actualiza el estado PTZ si la vista ya existe.
     */
    public final void setApiCamera(EvveLorApiCamera apiCam) {
        // When called from the factories, rootView is still null, so only the field changes and
        // onCreateView applies it through updatePtzState.
        this.apiCamera = apiCam;
        if (apiCam != null) {
            String name = apiCam.name;
        }
        // If already in the current view, then update it
        if (rootView != null) {
            updatePtzState();
        }
    }

    /**
     * shutdown lets queued PTZ commands finish but rejects new ones; pending hides are cancelled
     * so none fire after the fragment is gone.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (ptzManager != null) {
            ExecutorService executor = ptzManager.executor;
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
        }
        if (visibilityManager != null) {
            visibilityManager.cancelPendingHide();
        }
        streamingFragment = null;
        recordedFragment = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Apagar keep screen on
        getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StaticDatas.keepScreenOn = false;
    }


    /**
     * Shows the playback item and hides add, refresh, delete and save. The inner try stops a
     * missing menu or item from skipping the hide calls, and the outer try catches failures in
     * those calls.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            if (getActivity() instanceof MainActivity){
                MainActivity mainActivity = ((MainActivity)getActivity());
                try {
                    mainActivity.optionsMenu.findItem(R.id.playbackMenuItem).setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainActivity.hideAddItem();
                mainActivity.hideRefreshItem();
                mainActivity.hideDeleteItem();
                mainActivity.hideSaveItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StaticDatas.keepScreenOn = true;
        // Runs only after openSearchDetails. If no PTZ manager exists it is rebuilt and the
        // buttons are rewired; the overlay refreshes only for live, non-embedded PTZ cameras.
        if (isReturning) {
            if (ptzManager == null) {
                if (apiClient != null && camera != null) {
                    ptzManager = new PtzControlsManager(apiClient, camera,
                            new PtzStatusCallback(this));
                    if (ptzViewHolder != null) {
                        final ImageView[] arrows = {
                                ptzViewHolder.upArrow,
                                ptzViewHolder.downArrow,
                                ptzViewHolder.leftArrow,
                                ptzViewHolder.rightArrow,
                                ptzViewHolder.zoomInButton,
                                ptzViewHolder.zoomOutButton,
                                ptzViewHolder.focusNearButton,
                                ptzViewHolder.focusFarButton,
                                ptzViewHolder.irisOpenButton,
                                ptzViewHolder.irisCloseButton,
                        };
                        for (ImageView arrow : arrows) {
                            arrow.setOnClickListener(controlClickListener);
                        }
                    }
                }
            }
            if (ptzSupported && !isPlayback && !isEmbedded) {
                refreshOverlay();
            }
            isReturning = false;
        }
    }

    /**
     * Recomputes PTZ state on each start, which also refreshes the overlay, before deciding on the
     * touch listener.
     */
    @Override
    public final void onStart(){
        super.onStart();
        // Actualizar el estado PTZ
        updatePtzState();

        if (ptzSupported && !isPlayback && !isEmbedded) {
            if (videoContainer != null) {
                videoContainer.setOnTouchListener(new OverlayTouchListener(this, 0));
            }
        }
    }

    /**
     * Actualiza el estado del overlay según la nueva información de PTZ.
     */
    public final void refreshOverlay() {
        // Does nothing before onCreateView creates visibilityManager or while no activity is
        // attached. The work is posted to the UI thread, so callers on other threads are handled.
        if (getActivity() != null && visibilityManager != null) {
            getActivity().runOnUiThread(new ViewActionTask(this, 1));
        }
    }

    /**
     * Called by the factories and on every later setArguments, filling the state from the bundle.
     * If the camera has no dvr it returns early, so dvr, apiClient, recording, the flags and
     * apiCamera are not set from this bundle.
     */
    @Override
    public final void setArguments(Bundle args) {
        super.setArguments(args);
        if (args == null)
            return;
        camera = VEDVRCamera.fromBundle(args);
        if (camera.dvr == null){
            return;
        }
        dvr = camera.dvr;
        if (dvr != null) {
            // useHttps must equal the string "1"; any other value, null included, selects plain
            // HTTP.
            apiClient = new EvveLorApiClient(
                    dvr.host,                     // host
                    dvr.port,                  // port HTTP
                    dvr.username,
                    dvr.password,
                    Objects.equals(dvr.useHttps, "1") // using HTTPS
            );
        }
        // The key's presence alone switches to playback. A null value leaves recording null, and
        // onCreateView then adds no child; a non-EvveLorRecording value throws ClassCastException.
        if (args.containsKey("recording")) {
            Serializable recordingSerializable = args.getSerializable("recording");
            recording = (EvveLorRecording) recordingSerializable;
            isPlayback = true;
        }
        if (args.containsKey("isEmbedded")) {
            isEmbedded = args.getBoolean("isEmbedded");
        }

        if (args.containsKey("source_fragment")) {
            sourceFragment = args.getString("source_fragment");
        }

        // Leer datos del API si vienen en el bundle
        if (args.containsKey("api_camera_index")) {
            // A negative index skips the rebuild and leaves any existing apiCamera untouched.
            int idx = args.getInt("api_camera_index", -1);
            String nm = args.getString("api_camera_name", "");
            boolean ptz = args.getBoolean("api_camera_ptz_supported", false);
            if (idx >= 0) {
                apiCamera = new EvveLorApiCamera();
                apiCamera.index = idx;
                apiCamera.name = nm;
                apiCamera.ptzSupported = ptz;
                String name = apiCamera.name;

                // If already in the current view, then update it
                if (rootView != null) {
                    updatePtzState();
                }
            }
        }
    }
}
