package ads;

import android.content.Context;

/** Starts one ad platform's SDK. */
public interface AdInitializer {

    void initialize(Context context);
}
