/*
 * OkHttp callback for a DVR login that gives a JSON reply to the screen's handleLoginResponse.
 * When the certificate chain has no trust anchor, it posts a UiActionRunnable with code 20 to the
 * UI thread. On any other failure, or on a reply that is not JSON, it builds a base URL from the
 * screen's dvr settings and enqueues a second login with a LoginResponseCallback. Every finished
 * attempt increments the shared retryCount.
 */
package app.video.search;

import android.text.TextUtils;

import com.Sydelin.TorvetorGo.Video.FigureFastestExacqCameras;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.tasks.DVRsCamerasListGetRequestTask;

import app.ui.callbacks.UiActionRunnable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class DvrLoginCallback implements Callback {

    public final FigureFastestExacqCameras screen;
    public final Request request;
    public final String url;

    public DvrLoginCallback(FigureFastestExacqCameras figureFastest, Request request, String str) {
        this.screen = figureFastest;
        this.request = request;
        this.url = str;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        FigureFastestExacqCameras screen = this.screen;
        KTDVR dvr = screen.dvr;
        // The whole message text is matched, ignoring case; any other certificate error falls
        // through to the retry path below.
        if ("java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(iOException.getMessage())) {
            screen.runOnUiThread(new UiActionRunnable(this, 20));
        } else if (!TextUtils.isEmpty(dvr.useHttps) && !TextUtils.isEmpty(dvr.ipAddress) && !TextUtils.isEmpty(dvr.port)) {
            String transport;
            String urlBase;
            // Only the exact value "1" selects https; any other non-empty value gives http.
            if (dvr.useHttps.equals("1")) {
                transport = "https";
            } else {
                transport = "http";
            }
            if (!dvr.hostName.equals("")) {
                urlBase = new StringBuilder().append(transport).append("://").append(dvr.hostName).append(":").append(dvr.port).toString();
            } else {
                urlBase = new StringBuilder().append(transport).append("://").append(dvr.ipAddress).append(":").append(dvr.port).toString();
            }
            OkHttpClient httpClient = new OkHttpClient();
            Request request = new Request.Builder().url(urlBase + "/login.web?output=json").build();
            Call callReq = httpClient.newCall(request);
            // The call is recorded in the shared dvrs list before it is enqueued.
            DVRsCamerasListGetRequestTask.dvrs.add(callReq);
            // Tag 0 marks a retry that followed a network failure; the JSON path below uses tag 1.
            callReq.enqueue(new LoginResponseCallback(this, request, urlBase, 0));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read in full before parsing; an IOException here leaves this method without
        // any change to the counter.
        String stringRes = response.body().string();
        try {
            this.screen.handleLoginResponse(new JSONObject(stringRes), this.url);
            FigureFastestExacqCameras.retryCount++;
            FigureFastestExacqCameras.resetRetryState();
        } catch (JSONException e) {
            e.printStackTrace();
            FigureFastestExacqCameras screen = this.screen;
            KTDVR dvr = screen.dvr;
            if (!TextUtils.isEmpty(dvr.useHttps) && !TextUtils.isEmpty(dvr.ipAddress) && !TextUtils.isEmpty(dvr.port)) {
                String transport;
                String urlBase;
                if (dvr.useHttps.equals("1")) {
                    transport = "https";
                } else {
                    transport = "http";
                }
                if (!dvr.hostName.equals("")) {
                    urlBase = new StringBuilder().append(transport).append("://").append(dvr.hostName).append(":").append(dvr.port).toString();
                } else {
                    urlBase = new StringBuilder().append(transport).append("://").append(dvr.ipAddress).append(":").append(dvr.port).toString();
                }
                OkHttpClient httpClient = new OkHttpClient();
                Request request = new Request.Builder().url(urlBase + "/login.web?output=json").build();
                Call callReq = httpClient.newCall(request);
                DVRsCamerasListGetRequestTask.dvrs.add(callReq);
                callReq.enqueue(new LoginResponseCallback(this, request, urlBase, 1));
            } else {
                // Even without usable address settings, the attempt still counts toward
                // retryCount.
                FigureFastestExacqCameras.retryCount++;
                FigureFastestExacqCameras.resetRetryState();
            }
        }
    }
}
