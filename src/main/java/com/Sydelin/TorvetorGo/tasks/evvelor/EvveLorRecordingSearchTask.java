/*
 * Searches one camera's recordings on its DVR off the UI thread and reports them to a delegate.
 * Before the search it shows the shared progress dialog. The background step builds a client from
 * the camera's DVR and queries the given time window. Afterwards the dialog is hidden and the list
 * goes to the delegate, which must be assigned before the task finishes.
 */
package com.Sydelin.TorvetorGo.tasks.evvelor;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import co.brivoria.videoedgeandroidclient.EvveLorClient;
import co.brivoria.videoedgeandroidclient.model.EvveLorCamera;
import co.brivoria.videoedgeandroidclient.model.EvveLorRecording;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.evvelor.EvveLorClientFactory;
import com.Sydelin.TorvetorGo.evvelor.EvveLorSearchParameters;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;


public class EvveLorRecordingSearchTask extends AsyncTask<EvveLorSearchParameters, Void, List<EvveLorRecording>> {

    /**
     * Held weakly, so the task does not keep the listener alive; if the reference has been
     * cleared, the result is dropped.
     */
    public WeakReference<EvveLorRecordingSearchDelegate> delegate;
    public final Activity activity;
    public VEDVRCamera camera;

    public EvveLorRecordingSearchTask(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPreExecute() {
        if(StaticDatas.mainActivityRef.get()!=null) {
            // Shown only while the main activity still exists and the dialog is not already up;
            // progress state 1 is recorded before showing.
            if (StaticDatas.progressDialog != null && !StaticDatas.progressDialog.isShowing()) {
                StaticDatas.setProgressState(1);
                StaticDatas.progressDialog.show();
            }
        }
    }

    @Override
    public final List<EvveLorRecording> doInBackground(EvveLorSearchParameters... args) {
        // Only the first parameter object is read, and its camera is kept on the task.
        EvveLorSearchParameters searchParams = args[0];
        camera = searchParams.camera;

        EvveLorClient evveLorClient = EvveLorClientFactory.createClient(camera.dvr);

        List<EvveLorCamera> cameras = Arrays.asList(camera.getCamera());
        List<EvveLorRecording> recordings = null;

        try {
            recordings = evveLorClient.searchRecordings (
                    cameras,
                    searchParams.startTime,
                    searchParams.endTime
            );
        }
        catch(Exception e) {
            // On any failure the result stays null, and the toast is posted to the UI thread
            // because this step runs in the background.
            if(activity != null) {
                String msg= activity.getResources().getString(R.string.errNoVideoRecordingsFound);
                activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_LONG).show());
            }
        }
        return recordings;
    }

    @Override
    public final void onPostExecute(List<EvveLorRecording> evveLorRecordings) {
        if(StaticDatas.mainActivityRef.get()!=null) {
            if (StaticDatas.progressDialog != null && StaticDatas.progressDialog.isShowing()) {
                StaticDatas.setProgressState(0);
                StaticDatas.progressDialog.hide();
            }
        }
        // The delegate receives null whenever the search threw.
        if(this.delegate.get() != null) {
            this.delegate.get().onRecordingsFound(evveLorRecordings);
        }
    }

}
