/*
 * Serializable record of one camera's recording between a start time and an end time. Equality and
 * hashing cover the camera, the start and the end, and each part is checked null-safely.
 */
package co.brivoria.videoedgeandroidclient.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public final class EvveLorRecording implements Serializable {

    public final EvveLorCamera mCamera;

    public final Date startTime;

    public final Date endTime;

    public EvveLorRecording(
            final EvveLorCamera camera,
            final Date startTime,
            final Date endTime
    ) {
        this.mCamera = camera;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof EvveLorRecording) {
            EvveLorRecording otherRecording = (EvveLorRecording) other;
            return Objects.equals(this.mCamera, otherRecording.mCamera)
                    && Objects.equals(this.startTime, otherRecording.startTime)
                    && Objects.equals(this.endTime, otherRecording.endTime);

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the hashes as (camera * 31 + start) * 31 + end, using 0 for a null; with a null
        // camera and a null start, the result is just the end's hash.
        int result = this.mCamera != null ? this.mCamera.hashCode() : 0;
        result = (result * 31) + (this.startTime != null ? this.startTime.hashCode() : 0);
        return (result * 31) + (this.endTime != null ? this.endTime.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "EvveLorRecording(camera=" + this.mCamera + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ")";
    }
}
