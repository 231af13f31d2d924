package expand;

import com.lanvefen.lauchpad.R;

/**
 * Colour resource ids, one static field per colour.
 */
public abstract class ColorIds {
	public static int background = R.color.background;
}
