package co.brivoria.videoedgeandroidclient.model;

/**
 * Declares no members and adds no behaviour to EvveLorCamera.
 */
public final class EvveLorCameraKt {
}
