/*
 * A plain holder filled by EvveLorApiClient.listCameras, which leaves imageData null.
 */
package com.Sydelin.TorvetorGo.evvelor.network;

/**
 * One camera of a video-edge recorder as its camera list reports it: the recorder's index, the
 * name, whether it takes PTZ moves, and the last thumbnail loaded for it (JPEG bytes).
 */
public class EvveLorApiCamera {

    /**
     * The 1-based recorder index that movePtz takes.
     */
    public int index;
    public String name;
    public boolean ptzSupported;
    public byte[] imageData;

    public EvveLorApiCamera() {
    }
}
