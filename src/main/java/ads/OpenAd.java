package ads;

import android.app.Activity;

/** One platform's app-open ad. */
public interface OpenAd {

    void loadAndShowAd(Activity activity, String adId, AdCallback callback);
}
