/*
 * Groups callback types; ErrorCallback reports an exception together with the codec that raised
 * it.
 */
package app.audio.aac;

interface CodecCallbacks {

	interface ErrorCallback {
		void onError(CodecCallbacks codec, Exception e);
	}

}
