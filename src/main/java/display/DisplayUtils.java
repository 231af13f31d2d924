package display;

import android.content.Context;

/**
 * dp to pixel conversion for the views that size themselves in dp.
 */
public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
