package com.cyvevo.screenrecord;

/**
 * Events of one {@link ScreenRecorder}; they arrive on the recorder's own thread.
 */
public interface OnScreenRecordListener {

    void onRecordStart();

    /**
     * A sample was written to the mp4; the time counts from the first one.
     */
    void onRecording(long presentationTimeUs);

    /**
     * Called once when the recording ends; a null error means the file was written.
     */
    void onRecordStop(Throwable error);
}
