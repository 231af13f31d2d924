/*
 * Declares what each platform's interstitial must offer: a loaded check, a preload with a retry
 * count, load-and-show in one call, and showing a preloaded ad.
 */
package ads;

import android.app.Activity;
import android.content.Context;

/** One platform's interstitial ad. */
public interface InterstitialAd2 {

    boolean isAdLoaded();

    void loadAd(Context context, String source, String adId, int retryCount, AdLoadCallback callback);

    void loadAndShowAd(Activity activity, String source, String adId, AdCallback callback);

    void showAd(Activity activity, String source, AdCallback callback);
}
