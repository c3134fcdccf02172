/*
 * Refreshes the global DVR list and starts camera resolution for unresolved DVRs. handleResponse
 * resets shared counters and flags and stores the handler's dvrList in StaticDatas. It counts DVRs
 * that are online and have an address, then starts a FigureFastestExacqCameras login for each DVR
 * whose isResolved() is false. The activity is held only through a weak reference.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.content.Context;
import android.text.TextUtils;

import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.Video.FigureFastestExacqCameras;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.xml.DVRsCamerasListXmlHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class DVRsCamerasListGetRequestTask extends RequestTask {
    /**
     * Static, so every instance shares it. It is reset at the start of each response and then
     * holds the count from the latest reply.
     */
    public static int dvrCount=0;
    public final DVRsCamerasListXmlHandler xmlHandler;
    /**
     * A weak reference keeps this task from holding the activity in memory. Once the activity is
     * gone, the list is not stored and no logins start.
     */
    public final WeakReference<MainActivity> activityRef2;
    public static final ArrayList dvrs = new ArrayList<>();

    public DVRsCamerasListGetRequestTask(MainActivity mainActivity, DVRsCamerasListXmlHandler xmlHandler) {
        super(mainActivity, xmlHandler);
        this.xmlHandler=xmlHandler;
        this.activityRef2 = new WeakReference<>(mainActivity);
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            dvrCount=0;
            FigureFastestExacqCameras.retryCount = 0;
            HomeFragment.reloading = false;
            ArrayList<KTDVR> receivedDvrs = xmlHandler.dvrList;
            // If either check fails, StaticDatas.dvrList keeps its old value, but the resets above
            // have already been applied.
            if (receivedDvrs != null && activityRef2.get() != null) {
                StaticDatas.dvrList = receivedDvrs;
                for (KTDVR dvr : (ArrayList<KTDVR>) StaticDatas.dvrList){
                    // A DVR counts only if online is exactly "1" and at least one of its five
                    // address fields is non-empty. For example, three DVRs with online "1", "0"
                    // and "1", the last with every address empty, give dvrCount 1.
                    if("1".equals(dvr.online)){
                        if(!TextUtils.isEmpty(dvr.ipAddress) || !TextUtils.isEmpty(dvr.hostName) || !TextUtils.isEmpty(dvr.altIpAddress) || !TextUtils.isEmpty(dvr.altDomainAddress) || !TextUtils.isEmpty(dvr.host)){
                            dvrCount+=1;
                        }
                    }
                }

                // With no usable DVR, reloading is set back to true right after being cleared
                // above.
                if (dvrCount==0){
                    HomeFragment.reloading=true;
                }
                for (KTDVR dvr : (ArrayList<KTDVR>) StaticDatas.dvrList) {
                    // This loop covers every DVR, online or not, and skips only resolved ones.
                    // Each DVR gets its own FigureFastestExacqCameras with a new lock, the
                    // activity context and the DVR set before tryLogin.
                    if(!dvr.isResolved()){
                        Context context = activityRef2.get();
                        FigureFastestExacqCameras cameras = new FigureFastestExacqCameras();
                        try {
                            cameras.lock = new ReentrantLock();
                            cameras.context = context;
                            cameras.dvr = dvr;
                            cameras.tryLogin();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
