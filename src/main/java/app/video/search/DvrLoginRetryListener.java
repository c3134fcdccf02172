/*
 * Dialog click listener that repeats a stored login request through
 * OkHttpUnsafe.executeIgnoringCerts. It then sets the dvr's allowBypass flag and passes the JSON
 * reply and stored URL to the screen's handleLoginResponse. The clicked button index is ignored.
 */
package app.video.search;

import android.content.DialogInterface;

import com.Sydelin.TorvetorGo.Video.FigureFastestExacqCameras;
import com.Sydelin.TorvetorGo.Video.OkHttpUnsafe;

import okhttp3.Request;

import org.json.JSONObject;

public final class DvrLoginRetryListener implements DialogInterface.OnClickListener {

    public final FigureFastestExacqCameras screen;
    public final Request request;
    public final String url;

    public DvrLoginRetryListener(FigureFastestExacqCameras figureFastest, Request request, String str) {
        this.screen = figureFastest;
        this.request = request;
        this.url = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FigureFastestExacqCameras figureFastest = this.screen;
        Request request = this.request;
        String str = this.url;
        try {
            JSONObject jsonObject = new OkHttpUnsafe().executeIgnoringCerts(request);
            // The flag is set only after the request returns without throwing, and before
            // handleLoginResponse runs.
            figureFastest.dvr.allowBypass = true;
            figureFastest.handleLoginResponse(jsonObject, str);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
