/*
 * Groups a start time, an end time and a camera into final fields, which the recording search task
 * reads as its first argument.
 */
package com.Sydelin.TorvetorGo.evvelor;

import com.Sydelin.TorvetorGo.objects.VEDVRCamera;

import java.util.Date;

public final class EvveLorSearchParameters {
    public final Date startTime;
    public final Date endTime;
    public final VEDVRCamera camera;

    public EvveLorSearchParameters(Date startTime, Date endTime, VEDVRCamera camera) {
        super();
        this.startTime = startTime;
        this.endTime = endTime;
        this.camera = camera;
    }
}
