/*
 * Pairs a recorder with one camera. The name getters return null when their object is missing
 * instead of throwing, while getDvr and getCamera return the fields as they are.
 */
package com.Sydelin.TorvetorGo.objects;

public class KTDVRCamera implements DVRCamera<KTCamera>{
    public KTDVR dvr;
    public KTCamera camera;

    @Override
    public KTDVR getDvr()
    {
        return dvr;
    }

    @Override
    public final String getDvrName()
    {
        return dvr != null ? dvr.name : null;
    }

    @Override
    public KTCamera getCamera()
    {
        return camera;
    }

    @Override
    public String getName()
    {
        return camera != null ? camera.name : null;
    }
}
