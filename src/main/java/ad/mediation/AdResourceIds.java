/*
 * Static layout ids: one read from the generated R class, two given as fixed ints.
 */
package ad.mediation;

import com.lanvefen.lauchpad.R;

public abstract class AdResourceIds {
    public static int adLayoutId = R.layout.ad_fullscreen_loading;
    public static int adNativeLayoutId = 2131427415;
    public static int adBannerLayoutId = 2131427417;
}
