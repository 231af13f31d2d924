/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served by the registries here): only the
 * members com.velrania.lib.ad.admob calls.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
