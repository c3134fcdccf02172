/*
 * Names four sections of a thumbnail description value: frame id, camera index, width and height.
 */
package co.brivoria.videoedgeandroidclient.model;

public enum ThumbnailDescriptionResponseSection {
    FRAME_ID(6),
    CAMERA_INDEX(0),
    WIDTH(4),
    HEIGHT(5);

    ThumbnailDescriptionResponseSection(final int ix) {
    }
}
