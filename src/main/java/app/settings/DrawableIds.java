/*
 * Holds the uf_ eraser, undo, redo, path stroke and path fill drawable ids as public, non-final
 * static fields.
 */
package app.settings;

import app.R;

public abstract class DrawableIds {
	public static int ufEraser = R.drawable.uf_eraser;
	public static int ufUndo = R.drawable.uf_undo;
	public static int ufRedo = R.drawable.uf_redo;
	public static int ufPathStroke = R.drawable.uf_path_stroke;
	public static int ufPathFill = R.drawable.uf_path_fill;
}
