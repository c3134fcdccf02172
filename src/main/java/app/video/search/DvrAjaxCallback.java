/*
 * Passes a JSON login result to the screen's handleLoginResponse, along with the URL stored at
 * construction rather than the URL the callback receives. Whether that call succeeds or throws,
 * the static retryCount is incremented and resetRetryState runs, so every completed request counts
 * as one attempt.
 */
package app.video.search;

import com.Sydelin.TorvetorGo.Video.FigureFastestExacqCameras;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public final class DvrAjaxCallback extends AjaxCallback<JSONObject> {

    public final FigureFastestExacqCameras screen;
    public final String url;

    public DvrAjaxCallback(FigureFastestExacqCameras screen, String url) {
        this.screen = screen;
        this.url = url;
    }

    @Override
    public void callback(String url, JSONObject result, AjaxStatus ajaxStatus) {
        try {
            this.screen.handleLoginResponse(result, this.url);
            FigureFastestExacqCameras.retryCount++;
            FigureFastestExacqCameras.resetRetryState();
        } catch (Exception e) {
            e.printStackTrace();
            FigureFastestExacqCameras.retryCount++;
            FigureFastestExacqCameras.resetRetryState();
        }
    }
}
