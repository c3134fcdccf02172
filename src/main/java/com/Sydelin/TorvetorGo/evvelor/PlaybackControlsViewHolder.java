/*
 * Keeps the play, pause, rewind and fast-forward buttons and the seek bar together.
 */
package com.Sydelin.TorvetorGo.evvelor;

import android.widget.Button;
import android.widget.SeekBar;

public class PlaybackControlsViewHolder {
    public Button playButton;
    public Button pauseButton;
    public Button rewindButton;
    public Button fastForwardButton;
    public SeekBar seekBar;
}
