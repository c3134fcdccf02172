/*
 * Pairs a camera with the DVR that hosts it, and copies that pair into and out of an Android
 * Bundle and a JSON object. An instance is built from either an API camera or an EvveLorCamera,
 * and the constructor sets the other field to null. The getters check camera first, then
 * apiCamera. Serialization writes the EvveLorCamera form, converting an API camera through
 * getCamera, so an instance read back by fromBundle or fromJson has apiCamera set to null. The DVR
 * connection fields use the same keys in both formats, and host, port and useHttps are read
 * leniently.
 */
package com.Sydelin.TorvetorGo.objects;

import android.os.Bundle;

import co.brivoria.videoedgeandroidclient.model.EvveLorCamera;
import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiCamera;

import org.json.JSONException;
import org.json.JSONObject;

public class VEDVRCamera implements DVRCamera<EvveLorCamera>
{
    /**
     * Each constructor assigns one of apiCamera and camera and sets the other to null, so at most
     * one source backs the instance.
     */
    public final EvveLorApiCamera apiCamera;
    public final EvveLorCamera camera;
    public final KTDVR dvr;

    public VEDVRCamera(EvveLorApiCamera apiCamera, KTDVR dvr)
    {
        this.camera = null;
        this.apiCamera = apiCamera;
        this.dvr = dvr;
    }

    public VEDVRCamera(EvveLorCamera camera, KTDVR dvr)
    {
        this.camera = camera;
        this.apiCamera = null;
        this.dvr = dvr;

    }

    @Override
    public final String getDvrName()
    {
        // A camera without a DVR reports a null DVR name instead of throwing.
        if (this.dvr != null)
            return dvr.name;
        return null;
    }

    @Override
    public final String getName()
    {
        // The directly held camera takes priority over the API camera, and the result is null when
        // neither is set.
        if (camera != null)
            return camera.name;
        if (apiCamera != null)
            return apiCamera.name;
        return null;
    }

    @Override
    public final KTDVR getDvr() {
        return dvr;
    }

    @Override
    public final EvveLorCamera getCamera() {
        // Each call on an API-backed instance builds a new EvveLorCamera, so two calls never
        // return the same object.
        if (camera != null)
            return camera;
        // Cameras obtained from the API are converted on demand
        if (apiCamera != null)
            return new EvveLorCamera(apiCamera.index, apiCamera.name);
        return null;
    }

    public static VEDVRCamera fromBundle(Bundle bundle)
    {
        String ipAddress = bundle.getString("ipAddress");
        String rtspPort = bundle.getString("rtspPort");
        String commsPort = bundle.getString("commsPort");
        // Reads back whatever toBundle stored with putSerializable; if the key is missing the cast
        // of null yields an instance with no camera.
        EvveLorCamera camera = (EvveLorCamera) bundle.get("camera");
        String username = bundle.getString("username");
        String password = bundle.getString("password");

        KTDVR kDVR = new KTDVR();
        kDVR.ipAddress = ipAddress;
        kDVR.rtspPort = rtspPort;
        kDVR.username = username;
        kDVR.password = password;
        kDVR.commsPort = commsPort;
        // getString with a default returns an empty string when the key is absent or mapped to
        // null, so bundles written without these three keys still load.
        kDVR.host = bundle.getString("host", "");
        kDVR.port = bundle.getString("port", "");
        kDVR.useHttps = bundle.getString("useHttps", "");

        return new VEDVRCamera(camera, kDVR);
    }

    public static void toBundle(VEDVRCamera dvrCamera, Bundle bundle)
    {
        KTDVR dvr = dvrCamera.getDvr();
        bundle.putString("ipAddress", dvr.ipAddress);
        bundle.putString("rtspPort", dvr.rtspPort);
        bundle.putString("commsPort", dvr.commsPort);
        bundle.putString("username", dvr.username);
        bundle.putString("password", dvr.password);
        bundle.putString("host", dvr.host);
        bundle.putString("port", dvr.port);
        bundle.putString("useHttps", dvr.useHttps);
        // Stores the converted camera even for an API-backed instance, so fromBundle always gets a
        // EvveLorCamera back.
        bundle.putSerializable("camera", dvrCamera.getCamera());
    }

    public static VEDVRCamera fromJson(JSONObject json) throws JSONException
    {
        // getString and getInt throw JSONException when a key is missing, so the camera and the
        // first five DVR fields are required.
        String cameraName = json.getString("cameraName");
        int cameraIndex = json.getInt("cameraIndex");
        EvveLorCamera camera = new EvveLorCamera(cameraIndex, cameraName);

        String ipAddress = json.getString("ipAddress");
        String rtspPort = json.getString("rtspPort");
        String commsPort = json.getString("commsPort");
        String username = json.getString("username");
        String password = json.getString("password");

        KTDVR kDVR = new KTDVR();
        kDVR.ipAddress = ipAddress;
        kDVR.rtspPort = rtspPort;
        kDVR.username = username;
        kDVR.password = password;
        kDVR.commsPort = commsPort;
        // optString returns an empty string for a missing key, so these three fields are optional
        // in stored JSON.
        kDVR.host = json.optString("host");
        kDVR.port = json.optString("port");
        kDVR.useHttps = json.optString("useHttps");

        return new VEDVRCamera(camera, kDVR);
    }

    public static void toJson(JSONObject json, VEDVRCamera dvrCamera) throws JSONException
    {
        KTDVR dvr = dvrCamera.getDvr();
        json.put("ipAddress", dvr.ipAddress);
        json.put("rtspPort", dvr.rtspPort);
        json.put("commsPort", dvr.commsPort);
        json.put("username", dvr.username);
        json.put("password", dvr.password);
        json.put("host", dvr.host);
        json.put("port", dvr.port);
        json.put("useHttps", dvr.useHttps);
        json.put("cameraName", dvrCamera.getName());
        // The index comes from getCamera, so an API-backed camera's index is written through the
        // converted object.
        json.put("cameraIndex", dvrCamera.getCamera().index);
        // fromJson never reads this key; it is written only for other readers of the JSON.
        json.put("isEvveLorCamera", true);
    }

}
