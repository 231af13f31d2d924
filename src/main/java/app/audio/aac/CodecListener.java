package app.audio.aac;

/**
 * Receives failure, progress and completion events from encoding.
 */
public interface CodecListener {

	void onFailure(Throwable t);

	void onProgress(long progress);

	void onComplete();


}
