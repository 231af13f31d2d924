/*
 * One stored event row: id, payload and sending flag are fixed at construction, and only the retry
 * count can change afterwards through setRetryCount. The sending flag stays a String exactly as it
 * was passed in.
 */
package com.wm.netpoweranalysis.sqlite;

/**
 * One row of the NetpowerTrack table.
 */
public class TrackData {
    private final int id;
    private final String trackData;
    private int retryCount;
    private final String isSending;

    public TrackData(int id, String trackData, int retryCount, String isSending) {
        this.id = id;
        this.trackData = trackData;
        this.retryCount = retryCount;
        this.isSending = isSending;
    }

    public int get_id() {
        return id;
    }

    public String getTrackData() {
        return trackData;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getIsSending() {
        return isSending;
    }
}
