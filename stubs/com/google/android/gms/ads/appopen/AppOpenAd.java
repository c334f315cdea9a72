/* Stand-in for Google Mobile Ads SDK (not served here): appopen.AppOpenAd, a full-screen ad
 * (see StandInAd for load and show). */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAd;

public final class AppOpenAd extends StandInAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        // The request and the orientation are ignored; only the unit id's form decides success.
        deliver(adUnitId, callback, new AppOpenAd());
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
