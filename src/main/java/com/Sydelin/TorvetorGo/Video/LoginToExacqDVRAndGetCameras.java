/*
 * Logs into one DVR server and updates its cameras from the server's configuration. The
 * constructor starts loginToDvr at once. A successful login stores the session id, and fetchConfig
 * then requests config.web, whose answer parseCameraList applies to dvr.cameras; that may also
 * open a video or play an event clip. When dvr.allowBypass is set, both steps run synchronously
 * through OkHttpUnsafe inside execute, with state choosing the step. Otherwise AQuery sends them
 * with an ExacqLoginCallback tagged 0 or 1. The lock ensures only one video fragment is opened at
 * a time.
 */
package com.Sydelin.TorvetorGo.Video;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import app.ui.callbacks.UiActionRunnable;
import app.video.search.ExacqLoginCallback;

import com.Sydelin.TorvetorGo.Events.EventDetailFragment;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTCamera;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.androidquery.AQuery;
import com.androidquery.AbstractAQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginToExacqDVRAndGetCameras {
    public Context context;
    public KTDVR dvr;
    public ReentrantLock lock;
    public CameraListFragment cameraListFragment;
    /**
     * When true, the first matching camera is opened in a VideoFragment and the rest of the
     * configuration is not applied.
     */
    public boolean openVideo;
    /**
     * Neither constructor sets eventDetailFragment or cameraName. When both are set,
     * parseCameraList plays the event video of the camera whose cameraId equals cameraName.
     */
    public EventDetailFragment eventDetailFragment;
    public String cameraName;
    public JSONObject response;
    /**
     * Selects the step execute handles: 0 for login, 1 for camera configuration. It is set just
     * before each synchronous execute call.
     */
    public int state;

    public LoginToExacqDVRAndGetCameras(Context context, KTDVR dvr, CameraListFragment cameraListFragment, boolean openVideo) {
        try {
            this.context = context;
            lock = new ReentrantLock();
            this.dvr = dvr;
            this.cameraListFragment = cameraListFragment;
            this.openVideo = openVideo;

            // On the bypass path the constructor blocks here until both the login and the
            // configuration requests have finished.
            loginToDvr();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // state 0: login answer, state 1: camera configuration answer
    public final void execute(Request request) {
        try {
            OkHttpUnsafe ok = new OkHttpUnsafe();
            // This blocks until OkHttpUnsafe returns. A null answer ends the login step, but the
            // configuration step still reaches parseCameraList, which then only refreshes the
            // list.
            response = ok.executeIgnoringCerts(request);
            if (state == 0) {
                try {
                    // Only an answer with success true moves on, and it chains straight into
                    // fetchConfig on the same thread.
                    if (response != null && response.getBoolean("success")) {
                        dvr.sessionId = response.getString("sessionId");
                        fetchConfig();
                    }
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            } else if (state == 1) {
                parseCameraList(response);
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    public final void loginToDvr() {
        if (dvr != null) {
            try {
                // Without a host URL, username and password, nothing is sent and no callback ever
                // runs.
                if (!TextUtils.isEmpty(dvr.hostUrl) && !TextUtils.isEmpty(dvr.username) && !TextUtils.isEmpty(dvr.password)) {
                    Uri.Builder builder = Uri.parse(dvr.hostUrl).buildUpon();
                    builder.appendPath("login.web");
                    String finalUrl = builder.build().toString();
                    if (dvr.allowBypass) {
                        HttpUrl url = HttpUrl.parse(finalUrl);
                        HttpUrl.Builder urlBuilder = url.newBuilder();
                        urlBuilder.addQueryParameter("s", dvr.serverId);
                        urlBuilder.addQueryParameter("output", "json");
                        urlBuilder.addQueryParameter("responseVersion", "2");
                        urlBuilder.addQueryParameter("u", dvr.username);
                        urlBuilder.addQueryParameter("l", "1");
                        urlBuilder.addQueryParameter("p", dvr.password);
                        Request request = new Request.Builder().url(urlBuilder.build()).build();
                        state = 0;
                        execute(request);
                    } else {
                        // Sends the same parameters as the bypass branch, passed to AQuery as a
                        // map with a 5000 ms timeout, and tells ExacqLoginCallback this is step 0.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("u", dvr.username);
                        params.put("p", dvr.password);
                        params.put("l", "1");
                        params.put("s", dvr.serverId);
                        params.put("output", "json");
                        params.put("responseVersion", "2");
                        AbstractAQuery<AQuery> aquery = new AQuery(context);
                        ExacqLoginCallback callback = new ExacqLoginCallback(this, 0);
                        callback.timeout(5000);
                        aquery.ajax(finalUrl, params, JSONObject.class, callback);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens at most one VideoFragment. Under the lock, the list fragment's isLoading flag is
     * checked and then set, so a second call finds it true and does nothing. The lock is released
     * in both branches, including when an exception occurs.
     */
    public final void openVideoFragment(KTCamera camera) {
        KTDVR dvrRef = dvr;
        ReentrantLock lockRef = lock;
        lockRef.lock();
        if (cameraListFragment != null) {
            try {
                if (!cameraListFragment.isLoading) {
                    cameraListFragment.isLoading = true;
                    Bundle args = new Bundle();
                    args.putString("hostUrl", dvrRef.hostUrl);
                    args.putString("serverId", dvrRef.serverId);
                    args.putString("cameraId", camera.address);
                    args.putString("username", dvrRef.username);
                    args.putString("password", dvrRef.password);
                    // The camera's enabled flag, which parseCameraList sets from the ptz field, is
                    // passed on as supportsMechanicalPtz.
                    args.putBoolean("supportsMechanicalPtz", camera.enabled);
                    args.putBoolean("fromHomePage", true);
                    VideoFragment videoFragment = new VideoFragment();
                    videoFragment.setArguments(args);
                    FragmentManager fm = cameraListFragment.getFragmentManager();
                    fm.beginTransaction().add(R.id.eventFrameLayout, videoFragment, "camerasFragment").commit();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                lockRef.unlock();
            }
        } else {
            lockRef.unlock();
        }
    }

    /**
     * Applies each entry of the Cameras array to the camera in dvr.cameras whose address equals
     * the entry's id. Whenever the list fragment exists, its activity then runs UiActionRunnable
     * on the UI thread, even when parent is null or the loop ended early. An exception thrown
     * before that point skips it.
     */
    public final void parseCameraList(JSONObject parent) {
        String targetCameraName = cameraName;
        CameraListFragment listFragRef = cameraListFragment;
        EventDetailFragment eventDetailRef = eventDetailFragment;
        KTDVR dvr = LoginToExacqDVRAndGetCameras.this.dvr;

        try {
            if (parent != null) {
                JSONArray camerasArray = parent.getJSONArray("Cameras");
                cameraLoop:
                for (int i = 0; i < camerasArray.length(); i++) {
                    JSONObject obj = camerasArray.getJSONObject(i);
                    String id = obj.getString("id");
                    // The state field is stored in cam.port: 0, 1 and 2 are kept, and any other
                    // value becomes -1.
                    int port = obj.getInt("state");
                    // With no formats array the channel is 6. With one, the channel is 6 only if
                    // some entry is 6, so [1, 3] gives -1 and [1, 6] gives 6.
                    int channel = 6;
                    JSONArray formats = obj.optJSONArray("formats");
                    if (formats != null) {
                        channel = -1;
                        for (int j = 0; j < formats.length(); j++) {
                            int fmt = formats.getInt(j);
                            if (fmt == 6) {
                                channel = 6;
                            }
                        }
                    }
                    int ptz = obj.optInt("ptz", 0);
                    for (KTCamera cam : (ArrayList<KTCamera>) dvr.cameras) {
                        if (cam.address.equals(id)) {
                            if (port == 1 || port == 2 || port == 0) {
                                cam.port = port;
                            } else {
                                cam.port = -1;
                            }

                            if (channel == 6) {
                                cam.channel = channel;
                            } else {
                                cam.channel = -1;
                            }

                            // A ptz of 1 sets enabled; a missing ptz counts as 0.
                            cam.enabled = (ptz == 1);

                            // In open-video mode, the first matching camera is opened and parsing
                            // stops, so later entries are not applied.
                            if (openVideo && listFragRef != null) {
                                openVideoFragment(cam);
                                break cameraLoop;
                            }

                            // In event mode, parsing stops at the camera whose cameraId equals
                            // cameraName once its video has been started. A null cameraId throws
                            // into the catch.
                            if (eventDetailRef != null && !TextUtils.isEmpty(targetCameraName)) {
                                String camId = cam.cameraId;
                                if (camId.equals(targetCameraName)) {
                                    eventDetailRef.playEventVideo(dvr, cam);
                                    break cameraLoop;
                                }
                            }
                        }
                    }
                }
            }
            if (listFragRef != null) {
                listFragRef.getActivity().runOnUiThread(new UiActionRunnable(this, 23));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests config.web with the session id from login. On the bypass path it sets state 1 and
     * runs synchronously, so parseCameraList finishes before this method returns. Otherwise it
     * uses AQuery with a 5000 ms timeout and ExacqLoginCallback step 1.
     */
    public final void fetchConfig() {
        String finalUrl;
        KTDVR dvr = LoginToExacqDVRAndGetCameras.this.dvr;
        try {
            if (dvr.allowBypass) {
                HttpUrl url = HttpUrl.parse(dvr.hostUrl + "/config.web");
                HttpUrl.Builder urlBuilder = url.newBuilder();
                urlBuilder.addQueryParameter("output", "json");
                urlBuilder.addQueryParameter("s", dvr.sessionId);
                Request request = new Request.Builder().url(urlBuilder.build()).build();
                state = 1;
                execute(request);
            } else {
                Uri.Builder builder = Uri.parse(dvr.hostUrl).buildUpon();
                builder.appendPath("config.web");
                builder.appendQueryParameter("output", "json");
                builder.appendQueryParameter("s", dvr.sessionId);
                finalUrl = builder.build().toString();
                finalUrl = builder.build().toString();

                AbstractAQuery aquery = new AQuery(context);
                ExacqLoginCallback callback = new ExacqLoginCallback(this, 1);
                callback.timeout(5000);
                aquery.ajax(finalUrl, JSONObject.class, callback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public LoginToExacqDVRAndGetCameras() {}

    public enum GetDetails {
        GetServerDetails,
        GetServerCamerasDetails
    }
}
