/*
 * Holds the square and round launcher mipmap ids as public static fields.
 */
package app.settings;

public abstract class IconIds {
	public static int icLauncher = app.R.mipmap.ic_launcher;
	public static int icLauncherRound = app.R.mipmap.ic_launcher_round;
}
