/*
 * Groups a pan, a tilt and a zoom into one PTZ nudge, which is compared and hashed part by part,
 * with nulls allowed.
 */
package co.brivoria.videoedgeandroidclient.model;

import java.util.Objects;

public final class EvveLorPtzNudge {

    public final Pan pan;

    public final Tilt tilt;

    public final Zoom zoom;


    /**
     * Default nudge: every axis gets direction NONE and magnitude 30, so the tilt and zoom amounts
     * come out as 0 because NONE's sign is 0.
     */
    public EvveLorPtzNudge() {
        this(
                new Pan(Pan.Direction.NONE, 30),
                new Tilt(Tilt.Direction.NONE, 30),
                new Zoom(Zoom.Direction.NONE, 30)
        );
    }

    public EvveLorPtzNudge(final Pan pan, final Tilt tilt, final Zoom zoom) {
        this.pan = pan;
        this.tilt = tilt;
        this.zoom = zoom;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof EvveLorPtzNudge) {
            EvveLorPtzNudge nudge = (EvveLorPtzNudge) other;
            return Objects.equals(this.pan, nudge.pan)
                    && Objects.equals(this.tilt, nudge.tilt)
                    && Objects.equals(this.zoom, nudge.zoom);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the three hashes as (pan * 31 + tilt) * 31 + zoom, using 0 for a null part.
        int result = this.pan != null ? this.pan.hashCode() : 0;
        result = (result * 31) + (this.tilt != null ? this.tilt.hashCode() : 0);
        return (result * 31) + (this.zoom != null ? this.zoom.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "EvveLorPtzNudge(pan=" + this.pan + ", tilt=" + this.tilt + ", zoom=" + this.zoom + ")";
    }
}
