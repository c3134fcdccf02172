/*
 * Contract for asking a playback screen to open its search details.
 */
package com.Sydelin.TorvetorGo.Video;

public interface VideoPlaybackFragment {
    void openSearchDetails();
}
