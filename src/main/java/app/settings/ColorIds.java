/*
 * Exposes the checked network icon's color id from app.R as a public, reassignable static field.
 */
package app.settings;

public abstract class ColorIds {
	public static int networkIconChecked = app.R.color.network_icon_checked;
}
