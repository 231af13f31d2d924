/*
 * Holds a process-wide pair of platform service and thread support, created once when the class
 * loads.
 */
package app.platform.support;

import dispatch.PlatformService;
import dispatch.ThreadSupport;

public abstract class PlatformComponents {

	public final PlatformService first;
	public final ThreadSupport second;
	private static final PlatformComponents instance;

	static {
		// Stays null when no main looper exists or creation fails, so check isAvailable before
		// using getInstance.
		instance = PlatformSupport.isMainLooperAvailable() ? PlatformSupport.createAndroidComponents() : null;
	}

	public PlatformComponents(PlatformService first, ThreadSupport second) {
		this.first = first;
		this.second = second;
	}

	public static boolean isAvailable() {
		return instance != null;
	}

	public static PlatformComponents getInstance() {
		return instance;
	}

}
