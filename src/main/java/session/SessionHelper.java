package session;

import android.app.Activity;

/**
 * Session hook of MusicBoardActivity: created and attached, never read; it holds nothing.
 */
public class SessionHelper {

    public static void attach(Activity activity) {
    }
}
