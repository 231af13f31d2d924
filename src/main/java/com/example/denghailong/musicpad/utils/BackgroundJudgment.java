/*
 * Holds one shared true/false flag, starting as true, read and changed through the static
 * backgroundJudgment instance.
 */
package com.example.denghailong.musicpad.utils;

public class BackgroundJudgment {

    public static BackgroundJudgment backgroundJudgment = new BackgroundJudgment();

    public boolean isJudgment = true;

    public boolean isJudgment() {
        return isJudgment;
    }

    public void setJudgment(boolean judgment) {
        isJudgment = judgment;
    }
}
