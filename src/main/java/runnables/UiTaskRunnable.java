/*
 * Builds the failure message from the recorder's name and shows it as a long toast.
 */
package runnables;

import android.app.Activity;
import android.widget.Toast;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.Video.CameraListFragment;
import com.Sydelin.TorvetorGo.objects.KTDVR;

/** Tells the user, on the main thread, that a recorder's camera list could not be fetched. */
public final class UiTaskRunnable implements Runnable {

    public final CameraListFragment fragment;
    public final KTDVR dvr;
    public final int kind;
    public final boolean flag;

    public UiTaskRunnable(CameraListFragment fragment, KTDVR dvr, int kind, boolean flag) {
        this.fragment = fragment;
        this.dvr = dvr;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void run() {
        Activity activity = fragment.getActivity();
        // The fragment may be detached by the time this runs, so getActivity can return null, and
        // then nothing is shown.
        if (activity != null) {
            // A missing recorder or a null name falls back to an empty name, so the message still
            // formats.
            String name = dvr != null && dvr.name != null ? dvr.name : "";
            Toast.makeText(activity, activity.getString(R.string.video_dvr_fetch_failed, name), Toast.LENGTH_LONG).show();
        }
    }
}
