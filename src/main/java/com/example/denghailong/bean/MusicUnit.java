/*
 * Describes one piece of music as a LitePal model: extending LitePalSupport lets each instance be
 * saved and queried as a table row whose columns are these fields. The accessors only read and
 * write the fields, with no checks or defaults, so zero, false or null is stored exactly as it was
 * set.
 */
package com.example.denghailong.bean;

import org.litepal.crud.LitePalSupport;

public class MusicUnit extends LitePalSupport {

    /**
     * musicId is an ordinary stored column that the code sets by hand; it is separate from the row
     * id LitePal assigns when an instance is saved.
     */
    int musicId;
    String musicName;
    /**
     * The channel, volume and beat fields hold fractional values, while cycle, pitch and speed are
     * whole numbers.
     */
    float musicChannel;
    float musicVolume;
    float musicBeat;
    int musicCycle;
    int musicPitch;
    int musicSpeed;

    String musicPath;
    int resourcesId;

    boolean musicLike;

    public float getMusicBeat() {
        return musicBeat;
    }

    public float getMusicChannel() {
        return musicChannel;
    }

    public int getMusicCycle() {
        return musicCycle;
    }

    public int getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public int getMusicPitch() {
        return musicPitch;
    }

    public int getMusicSpeed() {
        return musicSpeed;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public int getResourcesId() {
        return resourcesId;
    }

    public boolean isMusicLike() {
        return musicLike;
    }

    public void setMusicBeat(float musicBeat) {
        this.musicBeat = musicBeat;
    }

    public void setMusicChannel(float musicChannel) {
        this.musicChannel = musicChannel;
    }

    public void setMusicCycle(int musicCycle) {
        this.musicCycle = musicCycle;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public void setMusicLike(boolean musicLike) {
        this.musicLike = musicLike;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setMusicPitch(int musicPitch) {
        this.musicPitch = musicPitch;
    }

    public void setMusicSpeed(int musicSpeed) {
        this.musicSpeed = musicSpeed;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public void setResourcesId(int resourcesId) {
        this.resourcesId = resourcesId;
    }
}
