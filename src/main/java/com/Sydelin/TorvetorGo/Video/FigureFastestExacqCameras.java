/*
 * Finds where one DVR answers and which server id it has. tryLogin builds a login URL from the
 * DVR's fields and sends it, using AQuery or OkHttp depending on the server version in
 * StaticDatas, and hands this object to the callback it creates. handleLoginResponse records the
 * base URL for an answer, and findDvrIdBySerial copies the id whose serial matches the DVR's. The
 * dvr, lock and context fields must be set before these methods run. The static retryCount,
 * compared with DVRsCamerasListGetRequestTask.dvrCount, counts DVRs whose login could not be sent
 * so resetRetryState can flag a home reload.
 */
package com.Sydelin.TorvetorGo.Video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import activity.LogoutCallback;
import app.doors.DialogButtonListener;
import app.video.search.DvrAjaxCallback;
import app.video.search.DvrLoginCallback;
import app.video.search.DvrLoginRetryListener;

import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.tasks.DVRsCamerasListGetRequestTask;
import com.androidquery.AQuery;

import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class FigureFastestExacqCameras extends LogoutCallback {
    public KTDVR dvr;
    public ReentrantLock lock;
    public Context context;
    /**
     * Shared by every instance; only the failure paths in tryLogin raise it, and resetRetryState
     * compares it with DVRsCamerasListGetRequestTask.dvrCount.
     */
    public static int retryCount = 0;

    public FigureFastestExacqCameras(){}

    // Once every DVR has been tried, clear the counters and flag the home page for reload
    public static void resetRetryState() {
        // Example: with dvrCount 3, the third DVR that fails brings retryCount to 3 and triggers
        // the reset; a dvrCount of 0 never triggers it.
        int total = DVRsCamerasListGetRequestTask.dvrCount;
        if (total > 0 && retryCount == total) {
            retryCount = 0;
            DVRsCamerasListGetRequestTask.dvrCount = 0;
            HomeFragment.reloading = true;
        }
    }

    /**
     * Scans the list array of a login answer for the first entry whose serial equals the DVR's
     * serial, ignoring case, and sets both serverId and sessionId to that entry's id. With no
     * match, or a missing list, serial or id field, the DVR keeps its old values and the exception
     * is only printed.
     */
    public final void findDvrIdBySerial(JSONObject obj) {
        final KTDVR dvr = this.dvr;
        try {
            String serialToFind = dvr.serial;
            JSONArray list = obj.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject pair = list.getJSONObject(i);
                if (pair.getString("serial").equalsIgnoreCase(serialToFind)) {
                    String id = pair.getString("id");
                    dvr.serverId = id;
                    dvr.sessionId = id;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleLoginResponse(JSONObject response, String baseUrl) {
        final KTDVR dvr = this.dvr;
        final ReentrantLock lock = this.lock;
        try {
            // Version 7.60 and later (for example 7.60 or 8.0) take the locked path, while 7.59
            // and older fall through to the unlocked one; this is the exact opposite of the test
            // in tryLogin.
            if (StaticDatas.serverMajorVersion >= 8 || (StaticDatas.serverMajorVersion >= 7 && StaticDatas.serverMinorVersion >= 60)) {
                // Several answers may arrive concurrently; only the first one sets the host URL
                lock.lock();
                try {
                    if (response == null) {
                        return;
                    }
                    // A host URL that is already set means an earlier answer won, so later answers
                    // are dropped and cannot overwrite the ids.
                    if (!TextUtils.isEmpty(dvr.hostUrl)) {
                        return;
                    }
                    dvr.hostUrl = baseUrl;
                    findDvrIdBySerial(response);
                } finally {
                    lock.unlock();
                }
                return;
            }

            // On older servers every non-null answer overwrites hostUrl and the ids, without
            // taking the lock.
            if (response != null) {
                dvr.hostUrl = baseUrl;
                findDvrIdBySerial(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void tryLogin() {
        final KTDVR dvr = this.dvr;
        try {
            // Older servers: the URL is built from scheme, host and port and sent with AQuery
            // using a 5000 ms timeout, and the callback receives baseUrl so the answer can be tied
            // to it.
            if (StaticDatas.serverMajorVersion < 8 && (StaticDatas.serverMajorVersion < 7 || StaticDatas.serverMinorVersion < 60)) {
                // A missing part still counts as one tried DVR, so retryCount can reach dvrCount.
                if (TextUtils.isEmpty(dvr.scheme) || TextUtils.isEmpty(dvr.host) || TextUtils.isEmpty(dvr.port)) {
                    retryCount++;
                    resetRetryState();
                } else {
                    final String baseUrl = dvr.scheme + "://" + dvr.host + ":" + dvr.port;
                    AQuery aQuery = new AQuery(context);
                    String url = baseUrl + "/login.web?output=json";
                    DvrAjaxCallback cb = new DvrAjaxCallback(this, baseUrl);
                    cb.timeout(5000);
                    aQuery.ajax(url, JSONObject.class, cb);
                }
                return;
            }

            // A useHttps value of 1 selects https; any other non-empty value gives http.
            String schemeToUse = dvr.useHttps;
            if (TextUtils.isEmpty(schemeToUse) || TextUtils.isEmpty(dvr.ipAddress) || TextUtils.isEmpty(dvr.port)) {
                retryCount++;
                resetRetryState();
                return;
            }
            String protocol = "http";
            if (schemeToUse.equals("1")) {
                protocol = "https";
            }

            String hostUrl;
            if (!dvr.hostName.equals("")) {
                hostUrl = protocol + "://" + dvr.hostName + ":" + dvr.port;
            } else {
                hostUrl = protocol + "://" + dvr.ipAddress + ":" + dvr.port;
            }

            OkHttpClient client = new OkHttpClient();
            Request req = new Request.Builder().url(hostUrl + "/login.web?output=json").build();
            Call call = client.newCall(req);
            // The call is added to the shared dvrs collection of DVRsCamerasListGetRequestTask
            // before it is enqueued.
            DVRsCamerasListGetRequestTask.dvrs.add(call);
            call.enqueue(new DvrLoginCallback(this, req, hostUrl));
        } catch (Exception ex) {
            // Any exception while building or sending the request also counts as one tried DVR.
            retryCount++;
            resetRetryState();
            ex.printStackTrace();
        }
    }

    /**
     * Holds the last certificate warning that showCertificateWarning built.
     */
    public AlertDialog dialog;

    /**
     * Builds and shows a two-button dialog naming hostUrl, and the positive button passes the same
     * request and URL to DvrLoginRetryListener. As with any Android dialog, context must be able
     * to host it and the call must run on the UI thread.
     */
    public final void showCertificateWarning(Request req, String hostUrl) {
        final Context ctx = this.context;
        Resources r = ctx.getResources();
        dialog = new AlertDialog.Builder(ctx).create();
        dialog.setTitle(r.getString(2131755133));
        final String warning = "The certificate for this server is invalid. You might be connecting to a server that is pretending to be '" + hostUrl + "'  which could put your confidential information at risk. Would you like to connect to the server anyway?";
        dialog.setMessage(warning);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, r.getString(2131755401), new DvrLoginRetryListener(this, req, hostUrl));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, r.getString(2131755154), new DialogButtonListener(2));
        dialog.show();
    }
}
