/*
 * Builds the camera list screen from the recorders in StaticDatas.dvrList. loadCameras, run from
 * onCreateView, does two things. It wraps each camera of a type "1" recorder in a KTDVRCamera and
 * constructs a LoginToExacqDVRAndGetCameras for that recorder. It also starts a
 * GetEvveLorCameraListTask for EvveLor recorders, whose results return through onCamerasLoaded or
 * onFetchFailed and are posted to the UI thread. In headless mode no view is inflated, but an
 * adapter is still built. onDestroyView cancels the adapter's pending tasks, shuts its executors
 * and recycles cached frames.
 */
package com.Sydelin.TorvetorGo.Video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.DVRCamera;
import com.Sydelin.TorvetorGo.objects.KTCamera;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.objects.KTDVRCamera;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.tasks.evvelor.GetEvveLorCameraListDelegate;
import com.Sydelin.TorvetorGo.tasks.evvelor.GetEvveLorCameraListTask;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.evvelor.EvveLorFrameExtractor;

import app.ui.callbacks.UiActionRunnable;
import app.torvetor.handlers.ItemClickDispatcher;
import runnables.UiTaskRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraListFragment extends Fragment implements GetEvveLorCameraListDelegate {
    public View rootView;
    public CamerasAdapter adapter;
    /**
     * When true, no layout is inflated, listView is not assigned and onCreateView returns null.
     */
    public boolean isHeadless;
    public android.widget.ListView listView;
    /**
     * Holds DVRCamera entries. loadCameras fills it, onCamerasLoaded appends to it, and it is
     * passed to each new CamerasAdapter.
     */
    public ArrayList cameras;
    public boolean isLoading = false;

    /**
     * Saves the opened camera as the video home. A VEDVRCamera writes itself into the JSON, while
     * any other camera stores every bundle entry wrapped by JSONObject.wrap. The camera name
     * becomes the title.
     */
    public static void onCameraOpened(CameraListFragment fragment, Bundle bundle, DVRCamera camera) {
        JSONObject json = new JSONObject();

        try {
            if (camera instanceof VEDVRCamera) {
                VEDVRCamera.toJson(json, (VEDVRCamera) camera);
            } else {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    json.put(key, JSONObject.wrap(value));
                }
            }
        } catch (JSONException ignored) {
        }

        // Saving still happens after a JSONException, with whatever keys were written before it.
        DBAdapter.saveVideoHome(json.toString());
        DBAdapter.saveVideoHomeTitle(camera.getName());
    }

    @Override
    public final void onFetchFailed(KTDVR ktdvr) {
        // Nothing is posted once the fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UiTaskRunnable(this, ktdvr, 10, false));
        }
    }

    @Override
    public final void onCamerasLoaded(List list) {
        // Cameras are appended even when the fragment is detached. Only the UI update is skipped
        // then.
        cameras.addAll(list);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UiActionRunnable(this, 18));
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            GlobalApplication.logEvent("Cameras_List", "Cameras - List");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created before onCreateView runs loadCameras, which clears and fills it.
        this.cameras = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // rootView is reset on each view creation, so a headless fragment returns null.
        this.rootView = null;
        try {
            // updateProgress is called with 10 here and with -9 in loadCameras' finally block when
            // no EvveLor recorder is listed.
            StaticDatas.updateProgress(10);
            if (!this.isHeadless) {
                this.rootView = inflater.inflate(2131492908, container, false);
                // The view starts transparent, and loadCameras fades it in after the list is set
                // up.
                this.rootView.setAlpha(0);
                ProgressBar progressBar = (ProgressBar) this.rootView.findViewById(2131297199);
                // The progress bar is tinted by multiplying with the theme color.
                progressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
                progressBar.setProgress(100);
                this.listView = (android.widget.ListView) this.rootView.findViewById(2131297094);
                try {
                    // A failure to attach the click handler is logged without stopping the load.
                    this.listView.setOnItemClickListener(new ItemClickDispatcher(this, 9));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This also runs in headless mode, so recorders are still contacted and an adapter
            // built.
            loadCameras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        // Cleanup depends on the adapter. If loadCameras never built one, nothing is cancelled or
        // recycled.
        super.onDestroyView();
        CamerasAdapter adapter = this.adapter;
        if (adapter != null) {
            ExecutorService thumbnailExecutor = adapter.thumbnailExecutor;
            ExecutorService requestPool = adapter.requestPool;
            HashMap pendingTasks = adapter.pendingTasks;
            // Each pending task not already cancelled is cancelled with interruption, then the map
            // is emptied.
            for (Object obj : pendingTasks.values()) {
                AsyncTask task = (AsyncTask) obj;
                if (task != null && !task.isCancelled()) {
                    task.cancel(true);
                }
            }
            pendingTasks.clear();
            // shutdown lets already submitted work finish but rejects new tasks.
            if (requestPool != null && !requestPool.isShutdown()) {
                requestPool.shutdown();
            }
            if (thumbnailExecutor != null && !thumbnailExecutor.isShutdown()) {
                thumbnailExecutor.shutdown();
            }
            // frameCache is a static field of EvveLorFrameExtractor, so clearing it affects every
            // reader of that cache, not only this list.
            HashMap frameCache = EvveLorFrameExtractor.frameCache;
            for (Object obj2 : frameCache.values()) {
                Bitmap bitmap = (Bitmap) obj2;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            frameCache.clear();
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // The host must be a MainActivity, and the five action items are hidden each time the menu
        // is prepared.
        super.onPrepareOptionsMenu(menu);
        ((MainActivity) getActivity()).hidePlaybackItem();
        ((MainActivity) getActivity()).hideAddItem();
        ((MainActivity) getActivity()).hideRefreshItem();
        ((MainActivity) getActivity()).hideSaveItem();
        ((MainActivity) getActivity()).hideDeleteItem();
    }

    /**
     * Rebuilds the list from scratch on every call.
     */
    public final void loadCameras() {
        boolean hasMissing = false;
        try {
            this.cameras.clear();
            Iterator dvrIter = StaticDatas.dvrList.iterator();
            while (dvrIter.hasNext()) {
                KTDVR ktdvr = (KTDVR) dvrIter.next();
                String dvrType = ktdvr.dvrType;
                // Type "1" recorders carry their cameras locally. A recorder with a null camera
                // list is skipped entirely, including its login object.
                if (dvrType.equals("1")) {
                    ArrayList dvrCameraList = ktdvr.cameras;
                    if (dvrCameraList != null) {
                        Iterator cameraIter = dvrCameraList.iterator();
                        while (cameraIter.hasNext()) {
                            KTCamera ktcam = (KTCamera) cameraIter.next();
                            KTDVRCamera dvrCamera = new KTDVRCamera();
                            dvrCamera.dvr = ktdvr;
                            dvrCamera.camera = ktcam;
                            this.cameras.add(dvrCamera);
                        }
                        // The whole list is re-sorted by name, ignoring case, after each
                        // recorder's cameras are added, so the order spans all recorders added so
                        // far.
                        Collections.sort(this.cameras, (a, b) -> ((DVRCamera) a).getName().compareToIgnoreCase(((DVRCamera) b).getName()));
                        // The object is constructed with this fragment and the headless flag, and
                        // no reference to it is kept.
                        new LoginToExacqDVRAndGetCameras(getContext(), ktdvr, this, this.isHeadless);
                    }
                } else if (ktdvr.isEvveLor()) {
                    GetEvveLorCameraListTask task = new GetEvveLorCameraListTask();
                    // The task holds the fragment only through a WeakReference.
                    task.delegateRef = new WeakReference(this);
                    task.execute(new KTDVR[]{ktdvr});
                }
            }
            // A new adapter replaces any earlier one on each call. It is attached to the list and
            // refreshed only when a view exists.
            if (!this.isHeadless) {
                this.adapter = new CamerasAdapter(this.cameras, getActivity());
                this.listView.setAdapter(this.adapter);
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter = new CamerasAdapter(this.cameras, getActivity());
            }
        } catch (Exception e) {
            // An exception ends the loop early and later recorders are not processed, but the
            // finally block still runs.
            e.printStackTrace();
        } finally {
            // Video Edge recorders load asynchronously and end the loading state themselves
            Iterator iter3 = StaticDatas.dvrList.iterator();
            while (iter3.hasNext()) {
                KTDVR dv = (KTDVR) iter3.next();
                if (dv.isEvveLor()) {
                    // The scan stops at the first EvveLor recorder found.
                    hasMissing = true;
                    break;
                }
            }
            // updateProgress(-9) runs only when no recorder in dvrList is EvveLor.
            if (!hasMissing) {
                StaticDatas.updateProgress(-9);
            }
            if (!this.isHeadless) {
                // The view fades in over 500 ms after a 500 ms delay.
                this.rootView.animate().alpha(1.0f).setDuration(500).setStartDelay(500);
            }
        }
    }
}
