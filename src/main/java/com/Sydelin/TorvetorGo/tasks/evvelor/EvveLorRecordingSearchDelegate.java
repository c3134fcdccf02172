/*
 * Callback that receives the recordings a search produced, or null when it failed.
 */
package com.Sydelin.TorvetorGo.tasks.evvelor;

import co.brivoria.videoedgeandroidclient.model.EvveLorRecording;

import java.util.List;

public interface EvveLorRecordingSearchDelegate {
    void onRecordingsFound(List<EvveLorRecording> list);
}
