/*
 * Reads the saved home string from DBAdapter.getVideoHome and opens matching content. A string
 * with hostUrl becomes a VideoFragment built from its fields. A string with isEvveLorCamera is
 * rebuilt into a VEDVRCamera and shown in an embedded EvveLorVideoFragment. Otherwise
 * StaticDatas.dvrList is scanned. Every fragment goes into the same container under the tag
 * camerasFragment, as in CameraOpenTask, and each branch returns right after its commit, so only
 * one thing opens.
 */
package com.Sydelin.TorvetorGo;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Sydelin.TorvetorGo.Video.CameraListFragment;
import com.Sydelin.TorvetorGo.Video.VideoFragment;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.evvelor.EvveLorVideoFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs after the home tap fade and picks what to show. The saved home video comes first. After
 * that, the headless camera list for the first DVR whose isEvveLor() is false. Last, the camera
 * list of the first DVR where it is true.
 */
public final class HomeNavigateTask implements Runnable {

    public final HomeTouchListener owner;

    public HomeNavigateTask(HomeTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        HomeFragment utils = this.owner.homeFragment;

        try {
            FragmentTransaction transation;
            StaticDatas.dbAdapter.getClass();
            String videoHome = DBAdapter.getVideoHome();

            Bundle args = new Bundle();

            // The hostUrl test lowercases the string first, so any casing matches, while the
            // isEvveLorCamera test below is case-sensitive. Both are plain substring checks on the
            // raw JSON text.
            if (!TextUtils.isEmpty(videoHome) && videoHome.toLowerCase().contains("hosturl")) {
                // A string that has the marker but is not valid JSON throws JSONException, which
                // is printed, and nothing opens.
                JSONObject jsonObject1 = new JSONObject(videoHome);
                args.putBoolean("fromHomePage", true);
                // optString gives an empty string and optBoolean gives false for a missing key, so
                // a partial record still opens, with blank fields.
                args.putString("hostUrl", jsonObject1.optString("hostUrl"));
                args.putString("serverId", jsonObject1.optString("serverId"));
                args.putString("cameraId", jsonObject1.optString("cameraId"));
                args.putString("username", jsonObject1.optString("username"));
                args.putString("password", jsonObject1.optString("password"));
                args.putBoolean("supportsMechanicalPtz", jsonObject1.optBoolean("supportsMechanicalPtz"));

                VideoFragment videoFragment = new VideoFragment();
                videoFragment.setArguments(args);

                FragmentManager fragmentManager = utils.getFragmentManager();
                transation = fragmentManager.beginTransaction();
                transation.add(2131296815, videoFragment, "camerasFragment");
                transation.commit();
                return;
            }

            if (!TextUtils.isEmpty(videoHome) && videoHome.contains("isEvveLorCamera")) {
                JSONObject jsonObject11 = new JSONObject(videoHome);
                VEDVRCamera camera = VEDVRCamera.fromJson(jsonObject11);
                EvveLorVideoFragment fragment = new EvveLorVideoFragment();

                VEDVRCamera.toBundle(camera, args);
                args.putBoolean("isEmbedded", true);
                fragment.setArguments(args);

                FragmentManager fragmentManager1 = utils.getFragmentManager();
                transation = fragmentManager1.beginTransaction();
                transation.add(2131296815, fragment, "camerasFragment");
                transation.commit();
                return;
            }

            // args is still empty here because both earlier branches return, so the headless list
            // gets no arguments. An empty dvrList skips both loops and nothing opens.
            for (KTDVR ktdvr : (ArrayList<KTDVR>) StaticDatas.dvrList) {

                if (!ktdvr.isEvveLor()) {

                    CameraListFragment listFragment = new CameraListFragment();
                    listFragment.isHeadless = true;
                    listFragment.setArguments(args);

                    FragmentManager fragmentManager2 = utils.getFragmentManager();
                    transation = fragmentManager2.beginTransaction();

                    transation.add(2131296815, listFragment, "camerasFragment");
                    transation.commit();
                    return;
                }
            }
            // If the first loop found nothing, every DVR returned true there, so this loop takes
            // the first entry in the list.
            for (KTDVR ktdvr : (ArrayList<KTDVR>) StaticDatas.dvrList) {
                if (ktdvr.isEvveLor()) {
                    HomeFragment.loadCameraList(utils, ktdvr);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
