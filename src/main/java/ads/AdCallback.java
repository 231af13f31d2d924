package ads;

/**
 * The one ad callback (platform., ad.callback., ad.listener. and adlistener.AdCallback are this
 * class). Every method does nothing unless a caller overrides it. The platforms
 * (com.velrania.lib.ad.*) and AdManager call these; the splash and the interstitial strategy
 * override them.
 */
public abstract class AdCallback {

    /** Loading or showing failed, or no platform could serve the ad. */
    public void onFailure(int code, String message) {
    }

    /** The ad has loaded and is about to be shown. */
    public void onLoaded() {
    }

    /** The ad is on screen. */
    public void onShown() {
    }

    /** The user closed the ad. */
    public void onClosed() {
    }

    public void onDismissed(int code) {
    }

    public void onRewarded(int amount) {
    }
}
