/*
 * Names the three sections of a recording value: camera index, start time and end time.
 */
package co.brivoria.videoedgeandroidclient.model;

public enum RecordingResponseSection {
    CAMERA_INDEX(0),
    START_TIME(1),
    END_TIME(2);

    RecordingResponseSection(int ix) {
    }
}
