/* Stand-in for Google Mobile Ads SDK (not served here): interstitial.InterstitialAd, a full-screen
 * ad (see StandInAd for load and show). */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAd;

public final class InterstitialAd extends StandInAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The request is ignored; only the unit id's form decides success.
        deliver(adUnitId, callback, new InterstitialAd());
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }
}
