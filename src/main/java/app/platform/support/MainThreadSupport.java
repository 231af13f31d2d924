/*
 * Binds dispatching to the Android main looper and tells whether the caller runs on it.
 */
package app.platform.support;

import dispatch.DispatchSource;
import dispatch.Dispatcher;
import dispatch.LooperDispatcher;
import dispatch.ThreadSupport;

import android.os.Looper;

public class MainThreadSupport implements ThreadSupport {

	@Override
	public Dispatcher createDispatcher(DispatchSource g) {
		return new LooperDispatcher(g, Looper.getMainLooper(), 10);
	}

	@Override
	public boolean isMainThread() {
		// myLooper is null on threads without a looper, so those give false.
		return Looper.getMainLooper() == Looper.myLooper();
	}

}
