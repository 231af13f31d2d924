package ads;

/**
 * The one ad callback (shared/JOINS.md "Ads": platform., ad.callback., ad.listener. and adlistener.
 * AdCallback are this class). Every method does nothing unless a caller overrides it.
 */
public abstract class AdCallback {

    public void onFailure(int code, String message) {
    }
}
