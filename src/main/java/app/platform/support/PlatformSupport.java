/*
 * Probes through reflection whether Android's main looper exists and creates the Android
 * components implementation, turning failures into false or null.
 */
package app.platform.support;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public abstract class PlatformSupport {

	/**
	 * Returns true once the field read succeeds; if the class cannot be loaded, the read throws
	 * instead of returning false.
	 */
	public static boolean isAndroidAvailable() {
		// Touching the field forces the class to load
		int dumbRef = AndroidComponentsImpl.d;
		return true;
	}

	public static PlatformComponents createAndroidComponents() {
		try {
			int dumbRef = AndroidComponentsImpl.d;
			Constructor<?> clazz = AndroidComponentsImpl.class.getConstructor();
			// Any throwable, including a failed cast to PlatformComponents, falls through to the
			// null return.
			return (PlatformComponents) clazz.newInstance();
		} catch (Throwable th) {
			// ignore
		}
		return null;
	}

	public static boolean isMainLooperAvailable() {
		try {
			Class<?> looperClass = Class.forName("android.os.Looper");
			Object mainLooper = looperClass.getDeclaredMethod("getMainLooper").invoke(null);
			return mainLooper != null;
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			// ignore
		}
		return false;
	}

}
