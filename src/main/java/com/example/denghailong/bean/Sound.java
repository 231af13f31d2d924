/*
 * Represents a named group of sounds stored with LitePal, with a selection flag; its members are
 * the SubSound rows that carry the same groupTitle.
 */
package com.example.denghailong.bean;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class Sound extends LitePalSupport {

    String groupTitle;

    List<SubSound> soundList;

    boolean isSelect;

    public String getGroupTitle() {
        return groupTitle;
    }

    public List<SubSound> getSoundList() {

        // Runs a database query on each call instead of returning soundList, so whatever
        // setSoundList stored is not what comes back.
        return LitePal.where("groupTitle=?",groupTitle).find(SubSound.class);
    }



    public boolean isSelect() {
        return isSelect;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSoundList(List<SubSound> soundList) {
        this.soundList = soundList;
    }

}
