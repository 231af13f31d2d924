package app.audio.aac;

import com.cyvevo.screenrecord.OnScreenRecordListener;

/**
 * Receives failure, progress and completion events from encoding.
 * They come from the screen recorder: onFailure is its stop event (a null error means the file
 * was written), onProgress its recording time, onComplete its start.
 */
public interface CodecListener extends OnScreenRecordListener {

	void onFailure(Throwable t);

	void onProgress(long progress);

	void onComplete();

	@Override
	default void onRecordStart() {
		onComplete();
	}

	@Override
	default void onRecording(long presentationTimeUs) {
		onProgress(presentationTimeUs);
	}

	@Override
	default void onRecordStop(Throwable error) {
		onFailure(error);
	}
}
