/*
 * Reads and sets the music stream's volume as a percentage of its maximum step, converting between
 * steps and percent through the system AudioManager.
 */
package com.example.denghailong.musicpad.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioMngHelper {

    private AudioManager audioManager;
    private int streamType = AudioManager.STREAM_MUSIC;
    private final boolean showUi = true;
    private int minVolume = 0;
    private final String logTag = "AudioMngHelper";
    private int showFlags = 2;


    public AudioMngHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolumePercent() {

        // Integer division rounds down: 7 of 15 gives 700 / 15 = 46.
        return 100 * getCurrentVolume() / getMaxVolume();
    }

    public int getCurrentVolume() {
        return audioManager.getStreamVolume(this.streamType);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(this.streamType);
    }

    public int setVolumePercent(int percent) {
        // Rounds up to whole steps: 50% of 15 gives ceil(7.5) = 8.
        int value = (int) Math.ceil(percent * this.getMaxVolume() * 0.01);
        // Anything at or below minVolume (0), such as a negative percent, sets the stream to 0.
        if (value <= minVolume) {
            value = minVolume;
        }
        if (value >= 100) {
            value = 100;
        }
        // Flags 0 show no volume UI and play no sound.
        audioManager.setStreamVolume(streamType, value, 0);
        // Returns the level read back after setting, so it shows the step rounding: 50 on 15 steps
        // sets 8, and 800 / 15 gives 53.
        return getVolumePercent();
    }




}
