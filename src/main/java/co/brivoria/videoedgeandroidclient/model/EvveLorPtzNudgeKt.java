package co.brivoria.videoedgeandroidclient.model;

/**
 * Declares no members and adds no behaviour to EvveLorPtzNudge.
 */
public final class EvveLorPtzNudgeKt {
}
