/* Stand-in for Google Mobile Ads SDK (not served here): rewarded.RewardedAd, a full-screen ad that
 * rewards (see StandInAd for load and show). */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAd;

public final class RewardedAd extends StandInAd {
    /**
     * Context and request are ignored here, unlike the SDK, which loads the ad with them.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        deliver(adUnitId, callback, new RewardedAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        showAd(activity, rewardListener);
    }
}
