/*
 * Value object describing a thumbnail by its identifier, camera index, frame width and frame
 * height. Two descriptions are equal only when all four match, and the identifier is compared
 * null-safely.
 */
package co.brivoria.videoedgeandroidclient.model;

import java.util.Objects;

public final class EvveLorThumbnailDescription {

    public final String identifier;

    public final int cameraIndex;

    public final int frameWidth;

    public final int frameHeight;

    /**
     * Arguments come in the order camera index, width, height, identifier, which differs from the
     * field order; swapping width and height still compiles, since both are int.
     */
    public EvveLorThumbnailDescription(final int cameraIndex, final int frameWidth, final int frameHeight, final String identifier) {
        this.identifier = identifier;
        this.cameraIndex = cameraIndex;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof EvveLorThumbnailDescription) {
            EvveLorThumbnailDescription otherDesc = (EvveLorThumbnailDescription) other;
            return Objects.equals(this.identifier, otherDesc.identifier)
                    && this.cameraIndex == otherDesc.cameraIndex
                    && this.frameWidth == otherDesc.frameWidth
                    && this.frameHeight == otherDesc.frameHeight;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: null identifier, camera 2, 640 by 480 gives 0, then 2, then 2 * 31 + 640 = 702,
        // then 702 * 31 + 480 = 22242.
        int result = this.identifier != null ? this.identifier.hashCode() : 0;
        result = (result * 31) + this.cameraIndex;
        result = (result * 31) + this.frameWidth;
        return (result * 31) + this.frameHeight;
    }

    @Override
    public String toString() {
        return "EvveLorThumbnailDescription(identifier=" + this.identifier + ", cameraIndex=" + this.cameraIndex + ", frameWidth=" + this.frameWidth + ", frameHeight=" + this.frameHeight + ")";
    }
}
