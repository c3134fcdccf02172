/*
 * Ajax callback whose step is chosen by which. With 0, the result is a login reply: when success
 * is true, sessionId is stored on the screen's dvr and fetchConfig runs. With any other value, the
 * result goes to parseCameraList. Exceptions in either step are printed and dropped.
 */
package app.video.search;

import com.Sydelin.TorvetorGo.Video.LoginToExacqDVRAndGetCameras;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public final class ExacqLoginCallback extends AjaxCallback<JSONObject> {

    public final LoginToExacqDVRAndGetCameras dvrScreen;
    public final int which;

    public ExacqLoginCallback(LoginToExacqDVRAndGetCameras figureFastestScreen, int which) {
        this.which = which;
        this.dvrScreen = figureFastestScreen;
    }

    @Override
    public void callback(String url, JSONObject result, AjaxStatus ajaxStatus) {
        switch (this.which) {
            case 0:
                JSONObject json = result;
                try {
                    // A null result or success false ends the step quietly, so fetchConfig never
                    // runs without a new session id; a missing success key throws and is caught
                    // below.
                    if (json != null) {
                        if (json.getBoolean("success")) {
                            this.dvrScreen.dvr.sessionId = json.getString("sessionId");
                            this.dvrScreen.fetchConfig();
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    this.dvrScreen.parseCameraList(result);
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
        }
    }
}
