package com.example.denghailong.musicpad;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The bound service the recording screens talk to: it keeps the screen size and density they
 * hand it. No screen starts a recording through it (they record with com.cyvevo.screenrecord
 * directly), so it reports no active recording and no output file.
 */
public class RecordService extends Service {

    private final IBinder binder = new LocalBinder();
    private int width;
    private int height;
    private int dpi;
    private boolean running;
    private String outputFile;

    public class LocalBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setScreenMetrics(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    public boolean isRecordingActive() {
        return running;
    }

    public String getOutputFile() {
        return outputFile;
    }

    public void stopRecording() {
        running = false;
    }
}
