package adlayout;

import com.lanvefen.lauchpad.R;

/**
 * Layouts of the shimmer placeholders shown while a banner or native ad loads.
 */
public abstract class AdLayout {
	public static int bannerAdContainer = R.layout.ad_banner_shimmer;
	public static int nativeAdContainer = R.layout.ad_native_shimmer;
}
