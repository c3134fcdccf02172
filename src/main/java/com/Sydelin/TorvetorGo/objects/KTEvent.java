/*
 * Plain data holder whose text fields all start empty. dvr is the only field with no default, so
 * it stays null until something assigns it, and readers must check it.
 */
package com.Sydelin.TorvetorGo.objects;

/**
 * One row of the event list: its local and UTC dates, description, up to four details, type
 * code, the camera it was seen by, and the DVR found to hold that camera.
 */
public class KTEvent {
    public String eventDate = "";
    public String utcDate = "";
    public String description = "";
    public String firstDetail = "";
    public String secondDetail = "";
    public String thirdDetail = "";
    public String fourthDetail = "";
    public String type = "";
    public String cameraId = "";
    public KTDVR dvr;
}
