/* Stand-in for Google Mobile Ads SDK (not served here): the stand-in's own shared part (no such
 * class in the SDK): unit-id check, main-looper posting, and load and show of the full-screen ads. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.regex.Pattern;

public abstract class StandInAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final Pattern UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private FullScreenContentCallback callback;

    /** Posts on the main looper, where the SDK delivers its callbacks. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Null for a well-formed unit id, else the invalid-request error (code 1). */
    public static LoadAdError check(String adUnitId) {
        if (adUnitId != null && UNIT_ID.matcher(adUnitId).matches()) return null;
        return new LoadAdError(1, "Invalid request: ad unit id \"" + adUnitId
                + "\" is not ca-app-pub-<digits>/<digits>.", DOMAIN, new ResponseInfo(adUnitId));
    }

    /** Reports ad loaded, or the invalid-request error, on the main looper. */
    public static <T> void deliver(String adUnitId, AdLoadCallback<T> callback, T ad) {
        LoadAdError error = check(adUnitId);
        post(() -> {
            if (error == null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shown, the reward (if any), dismissed: each posted to the callback of that time. No activity: failed. */
    protected void showAd(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (activity == null) {
            AdError error = new AdError(0, "No activity to show the ad on.", DOMAIN);
            post(() -> {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(error);
            });
            return;
        }
        // Dismissal is posted right after showing, and nothing appears on screen, whereas the SDK
        // reports dismissal only when the user closes the ad.
        post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
        });
        if (rewardListener != null) {
            // The reward is always granted before dismissal, while the SDK grants it only once the
            // user has earned it.
            post(() -> rewardListener.onUserEarnedReward(new RewardItem(1, "reward")));
        }
        post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
