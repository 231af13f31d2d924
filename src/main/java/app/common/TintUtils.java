/*
 * Looks up the colour resource in the bar's own context and sets it as a single-colour tint list
 * on the bar's progress.
 */
package app.common;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

/** Colours a progress bar's progress. */
public final class TintUtils {

    private TintUtils() {
    }

    public static void tintProgress(ProgressBar progressBar, int colorRes) {
        progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(progressBar.getContext(), colorRes)));
    }
}
