package res;

import android.content.Context;

import app.privacy.PrivacyEntry;

/** The splash's privacy entry: the screen that asked for consent. */
public class PrivacyEntryImpl implements PrivacyEntry {

    private final Context context;

    public PrivacyEntryImpl(Context context) {
        this.context = context;
    }
}
