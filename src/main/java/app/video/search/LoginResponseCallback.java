/*
 * OkHttp callback for the retry login that DvrLoginCallback enqueues, tagged 0 after a network
 * failure and 1 after a reply that was not JSON. A JSON reply goes to the owner's screen
 * handleLoginResponse with this request's base URL. When the certificate chain has no trust
 * anchor, a UiActionRunnable is posted to the UI thread: code 21 for tag 0 and 22 for any other
 * tag. Every other outcome increments retryCount and calls resetRetryState.
 */
package app.video.search;

import com.Sydelin.TorvetorGo.Video.FigureFastestExacqCameras;

import app.ui.callbacks.UiActionRunnable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponseCallback implements Callback {

    public final DvrLoginCallback owner;
    public final Request request;
    public final String url;
    public final int which;

    public LoginResponseCallback(DvrLoginCallback owner, Request request, String url, int which) {
        this.which = which;
        this.owner = owner;
        this.request = request;
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        switch (this.which) {
            case 0:
                // The whole exception message is matched, ignoring case; when it matches, the
                // counter is not changed here.
                if ("java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(e.getMessage())) {
                    FigureFastestExacqCameras figureFastest = this.owner.screen;
                    // OkHttp delivers enqueued callbacks on a background thread, so the action is
                    // posted to the screen's UI thread.
                    figureFastest.runOnUiThread(new UiActionRunnable(this, 21));
                    return;
                }
                FigureFastestExacqCameras.retryCount++;
                FigureFastestExacqCameras.resetRetryState();
                return;
            default:
                if ("java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(e.getMessage())) {
                    FigureFastestExacqCameras figureFastest = this.owner.screen;
                    figureFastest.runOnUiThread(new UiActionRunnable(this, 22));
                    return;
                }
                FigureFastestExacqCameras.retryCount++;
                FigureFastestExacqCameras.resetRetryState();
                return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        switch (this.which) {
            case 0:
                // Reading the body can throw IOException, which leaves the method before any
                // counter update.
                String stringRes = response.body().string();
                try {
                    this.owner.screen.handleLoginResponse(new JSONObject(stringRes), this.url);
                    FigureFastestExacqCameras.retryCount++;
                    FigureFastestExacqCameras.resetRetryState();
                    return;
                } catch (JSONException e) {
                    FigureFastestExacqCameras.retryCount++;
                    FigureFastestExacqCameras.resetRetryState();
                    e.printStackTrace();
                    return;
                }
            default:
                String stringRes2 = response.body().string();
                try {
                    this.owner.screen.handleLoginResponse(new JSONObject(stringRes2), this.url);
                    FigureFastestExacqCameras.retryCount++;
                    FigureFastestExacqCameras.resetRetryState();
                    return;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    FigureFastestExacqCameras.retryCount++;
                    FigureFastestExacqCameras.resetRetryState();
                    return;
                }
        }
    }
}
