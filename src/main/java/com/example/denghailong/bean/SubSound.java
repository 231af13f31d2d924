/*
 * One stored sound entry with a title, a file path and a favourite flag, linked to its group only
 * through a matching groupTitle string.
 */
package com.example.denghailong.bean;

import org.litepal.crud.LitePalSupport;

public class SubSound extends LitePalSupport {

    /**
     * Must equal the owning Sound's groupTitle exactly, because Sound.getSoundList finds members
     * by that equality query.
     */
    String groupTitle;
    String soundTitle;
    String path;

    boolean isLove;


    public String getGroupTitle() {
        return groupTitle;
    }

    public String getPath() {
        return path;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public boolean isLove() {
        return isLove;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setLove(boolean love) {
        isLove = love;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }

}
