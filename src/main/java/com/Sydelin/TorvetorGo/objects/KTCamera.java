/*
 * Camera settings; channel and port start at -1, and enabled starts at false.
 */
package com.Sydelin.TorvetorGo.objects;

public class KTCamera {
    public String cameraId;
    public String name;
    public String address;
    public int channel = -1;
    public int port = -1;
    public boolean enabled = false;
}
