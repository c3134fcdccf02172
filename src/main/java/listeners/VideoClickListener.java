/*
 * Builds a login with no recorder, then sets its recorder, detail fragment and camera id as fields
 * and calls loginToDvr. The three assignments come before loginToDvr so that they are in place
 * when it runs.
 */
package listeners;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.Events.EventDetailFragment;
import com.Sydelin.TorvetorGo.Video.LoginToExacqDVRAndGetCameras;

/**
 * The video button of an event's detail: logs in to the event's DVR and, once its cameras are
 * read, plays the event's camera in the detail (LoginToExacqDVRAndGetCameras calls
 * playEventVideo). The button and its arrow stay disabled while the video is sought.
 */
public final class VideoClickListener implements View.OnClickListener {

    public final Fragment host;
    public final Button button;
    public final ImageView arrow;
    public final EventDetailFragment fragment;

    public VideoClickListener(Fragment host, Button button, ImageView arrow, EventDetailFragment fragment) {
        this.host = host;
        this.button = button;
        this.arrow = arrow;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // Both views are disabled before the login starts, so a second tap cannot start
            // another one. Nothing in this class enables them again.
            button.setEnabled(false);
            arrow.setEnabled(false);
            // Built without a DVR so that the login starts only once the event's camera is known.
            LoginToExacqDVRAndGetCameras login = new LoginToExacqDVRAndGetCameras(host.getActivity(), null, null, false);
            login.dvr = fragment.event.dvr;
            login.eventDetailFragment = fragment;
            login.cameraName = fragment.event.cameraId;
            login.loginToDvr();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
