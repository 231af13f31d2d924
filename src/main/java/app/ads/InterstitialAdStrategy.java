/*
 * Shows an interstitial ad at most once per 60 seconds. A FullscreenDialog covers the screen until
 * the mediation callback reports the ad shown, failed or closed.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import ads.AdCallback;
import ad.mediation.AdManager;
import app.adconfig.MetaDataReader;
import app.dialog.FullscreenDialog;

public class InterstitialAdStrategy implements ForegroundAdManager.AdStrategy {
    private long lastShownTime = 0;
    private FullscreenDialog dialog;

    @Override
    public void show(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - lastShownTime < 60 * 1000) {
            // 60秒内已经展示过，不再展示
            return;
        }
        // The timestamp is recorded before the ad unit lookup, so a missing ad_unit_interstitial
        // entry still starts a new 60-second window.
        lastShownTime = now;

        final String adUnitId = MetaDataReader.readMetaData(activity, "ad_unit_interstitial");
        if (adUnitId == null) {
            Log.e("InterstitialAdStrategy", "app ad_unit_interstitial is null");
            return;
        }

        showDialog(activity);
        // Sends the placement name "lifecycle" and the ad unit from manifest meta-data. Each
        // callback path removes the cover dialog.
        AdManager.getInstance().showInterstitial(activity, "lifecycle", adUnitId, new AdCallback() {
            @Override
            public void onShown() {
                dismissDialog();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissDialog();
            }

            @Override
            public void onClosed() {
                dismissDialog();
            }
        });
    }

    private void showDialog(Activity activity) {
        dialog = new FullscreenDialog(activity);
        if (dialog.isShowing()) return;
        dialog.show();
    }

    /**
     * Clearing the field after dismissing makes repeat calls from several callbacks do nothing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
