package app.settings;

import app.R;

/**
 * Drawing tool drawable ids exposed as static fields; the fields are not final, so any caller can
 * reassign them at runtime.
 */
public abstract class DrawableIds {
	public static int drawableResA = R.drawable.uf_eraser;
	public static int drawableResB = R.drawable.uf_undo;
	public static int drawableResC = R.drawable.uf_redo;
	public static int drawableResD = R.drawable.uf_path_stroke;
	public static int drawableResE = R.drawable.uf_path_fill;
}
