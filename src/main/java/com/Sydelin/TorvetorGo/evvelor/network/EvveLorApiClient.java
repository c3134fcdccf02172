/*
 * Wraps EvveLorClient with two calls. Each call is built as a list of named properties, sent as
 * one sequence by send and read back by name through EvveLorResponseValidator. listCameras joins
 * three parallel lists into EvveLorApiCamera objects, and movePtz sends one call property with
 * camera, pan, tilt and zoom parameters. Both block the calling thread, and HTTP or reply errors
 * come out as IOException.
 */
package com.Sydelin.TorvetorGo.evvelor.network;

import co.brivoria.videoedgeandroidclient.EvveLorClient;
import co.brivoria.videoedgeandroidclient.model.EvveLorPtzNudge;
import co.brivoria.videoedgeandroidclient.model.response.EvveLorParameter;
import co.brivoria.videoedgeandroidclient.model.response.EvveLorProperty;
import co.brivoria.videoedgeandroidclient.model.response.EvveLorSequence;
import co.brivoria.videoedgeandroidclient.model.response.PropertyType;
import co.brivoria.videoedgeandroidclient.util.EvveLorResponseValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

/**
 * The app's client of a video-edge recorder, on the recorder library's EvveLorClient: the camera
 * list with each camera's PTZ flag, and PTZ nudges.
 */
public class EvveLorApiClient {

    public final EvveLorClient client;

    public EvveLorApiClient(String host, String port, String username, String password, boolean https) {
        // The base URL is the scheme, the host, a colon, the port and a trailing slash; host and
        // port are used exactly as given.
        client = new EvveLorClient((https ? "https://" : "http://") + host + ":" + port + "/", username, password);
    }

    /** Names, indexes and PTZ flags are paired by position, as in EvveLorClient.listCameras. */
    public ArrayList<EvveLorApiCamera> listCameras() throws IOException {
        // All three lists are asked for in one request.
        EvveLorSequence sequence = send(new ArrayList<>(Arrays.asList(new EvveLorProperty("CameraList", null, null, 62),
                new EvveLorProperty("CameraIndexList", null, null, 62),
                new EvveLorProperty("CameraPtzList", null, null, 62))));
        List<String> names = EvveLorResponseValidator.requireProperty("CameraList", sequence).getValues();
        List<String> indexes = EvveLorResponseValidator.requireProperty("CameraIndexList", sequence).getValues();
        List<String> ptz = EvveLorResponseValidator.requireProperty("CameraPtzList", sequence).getValues();
        ArrayList<EvveLorApiCamera> cameras = new ArrayList<>();
        // Extra entries in the longer list are skipped. For example, three names, two indexes and
        // PTZ values ["1"] give two cameras, the first with PTZ and the second without.
        for (int i = 0; i < Math.min(names.size(), indexes.size()); i++) {
            EvveLorApiCamera camera = new EvveLorApiCamera();
            // An index that is not a number throws NumberFormatException out of this method.
            camera.index = Integer.parseInt(indexes.get(i));
            camera.name = names.get(i);
            camera.ptzSupported = i < ptz.size() && "1".equals(ptz.get(i));
            cameras.add(camera);
        }
        return cameras;
    }

    /** Moves the camera (1-based recorder index) by the nudge's pan, tilt and zoom amounts. */
    public void movePtz(int cameraIndex, EvveLorPtzNudge nudge) throws IOException {
        ArrayList<EvveLorParameter> parameters = new ArrayList<>(Arrays.asList(
                new EvveLorParameter("camera", String.valueOf(cameraIndex)),
                new EvveLorParameter("pan", String.valueOf(nudge.pan.amount)),
                new EvveLorParameter("tilt", String.valueOf(nudge.tilt.amount)),
                new EvveLorParameter("zoom", String.valueOf(nudge.zoom.amount))));
        EvveLorProperty property = EvveLorResponseValidator.requireProperty("PtzNudge",
                send(new ArrayList<>(Arrays.asList(new EvveLorProperty("PtzNudge", parameters, PropertyType.CALL.value, 4)))));
        // An error reported on the PtzNudge property becomes an IOException, even when the HTTP
        // request itself succeeded.
        if (property.getError() != null) {
            throw new IOException("PTZ Error " + property.getError());
        }
    }

    private EvveLorSequence send(ArrayList<EvveLorProperty> properties) throws IOException {
        // execute() is Retrofit's blocking call. Every request, whatever its properties, goes
        // through the same describeCameras endpoint.
        Response<EvveLorSequence> response = client.apiClient.api.describeCameras(new EvveLorSequence(properties, 2)).execute();
        // A non-2xx status or an empty body gives an IOException with the status code.
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("HTTP Error " + response.code());
        }
        return response.body();
    }
}
