package co.brivoria.videoedgeandroidclient.model;

/**
 * Declares no members and adds no behaviour to EvveLorRecording.
 */
public final class EvveLorRecordingKt {
}
