package co.brivoria.videoedgeandroidclient.model;

/**
 * Declares no members and adds no behaviour to EvveLorThumbnailDescription.
 */
public final class EvveLorThumbnailDescriptionKt {
}
