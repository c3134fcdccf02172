/*
 * Serializable value that identifies a camera by index and name. Two cameras are equal when both
 * index and name match, and null names are allowed. The hash is index * 31 plus the name's hash,
 * so index 3 with name "a" gives 3 * 31 + 97 = 190, and index 3 with a null name gives 93.
 */
package co.brivoria.videoedgeandroidclient.model;

import java.io.Serializable;
import java.util.Objects;

public final class EvveLorCamera implements Serializable {

    public final int index;

    public final String name;

    public EvveLorCamera(final int index, final String name) {
        this.index = index;
        this.name = name;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof EvveLorCamera) {
            EvveLorCamera otherCamera = (EvveLorCamera) other;
            return (this.index == otherCamera.index) && Objects.equals(this.name, otherCamera.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.index * 31 + (this.name != null ? this.name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "EvveLorCamera(index=" + this.index + ", name=" + this.name + ")";
    }
}
