/*
 * Opens the first camera of a list in the video container and saves it as the home video. run()
 * builds an EvveLorVideoFragment from the camera's apiCamera when there is one, or from a bundle
 * of the camera's fields when there is not. It adds the fragment under the tag camerasFragment
 * through the callback fragment's manager. It then stores the camera as JSON, plus its name,
 * through DBAdapter, where HomeNavigateTask reads it back with getVideoHome. Any exception ends
 * the run without a message.
 */
package com.Sydelin.TorvetorGo;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.evvelor.EvveLorVideoFragment;
import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiCamera;

import java.util.List;

import org.json.JSONObject;

import app.ui.callbacks.EvveLorCameraListCallback;

public final class CameraOpenTask implements Runnable {

    public final EvveLorCameraListCallback holder;
    public final List cameras;

    public CameraOpenTask(EvveLorCameraListCallback holder, List cameras) {
        this.holder = holder;
        this.cameras = cameras;
    }

    @Override
    public final void run() {
        try {
            // Only the first entry is used. An empty list throws here, and the catch below leaves
            // both the screen and the saved home unchanged.
            VEDVRCamera camera = (VEDVRCamera) this.cameras.get(0);
            camera.getName();

            EvveLorApiCamera apiCamera = camera.apiCamera;
            EvveLorVideoFragment fragment = null;
            if (apiCamera != null) {
                fragment = EvveLorVideoFragment.newEmbeddedInstance(camera, apiCamera);

            } else {
                fragment = new EvveLorVideoFragment();
                Bundle args = new Bundle();
                VEDVRCamera.toBundle(camera, args);
                args.putBoolean("isEmbedded", true);
                fragment.setArguments(args);
            }

            FragmentManager transaction = holder.fragment.getFragmentManager();

            FragmentTransaction transaction1 = transaction.beginTransaction();
            transaction1.add(2131296815, fragment, "camerasFragment");
            transaction1.commit();
            // The fragment is committed before the save. A failure while building or storing the
            // JSON therefore still leaves the video on screen, but not saved as home.
            JSONObject jsonObject = new JSONObject();
            VEDVRCamera.toJson(jsonObject, camera);

            if (apiCamera != null) {
                jsonObject.put("apiCameraIndex", apiCamera.index);
                jsonObject.put("apiCameraName", apiCamera.name);
                jsonObject.put("apiCameraPtzSupported", apiCamera.ptzSupported);
            }

            StaticDatas.dbAdapter.getClass();
            DBAdapter.saveVideoHome(jsonObject.toString());
            DBAdapter adapter = StaticDatas.dbAdapter;

            String name = camera.getName();

            adapter.getClass();
            DBAdapter.saveVideoHomeTitle(name);


        } catch (Exception e) {
        }

    }
}
