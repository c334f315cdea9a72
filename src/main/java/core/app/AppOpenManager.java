/*
 * Loads app open ads and shows one each time the app returns to the foreground. The constructor
 * registers the instance for activity callbacks, which track the activity to show over, and for
 * process lifecycle events, whose ON_START posts showAdIfAvailable to the main thread. An ad is
 * shown only if one is loaded and under four hours old, no ad is already showing and no
 * interstitial is showing; otherwise a new load is requested, so the first foreground after
 * construction only starts a fetch. After an ad is dismissed or fails to show, it is dropped, a
 * new one is fetched and the loading dialog is hidden 500 ms later.
 */
package core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import core.utils.Debug;
import core.utils.LoadingDialogUtils;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so every instance shares it; set when an ad appears and cleared on dismiss.
     */
    private static boolean isShowingAd = false;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Application myApplication;
    private String ad_id = "";
    /**
     * Milliseconds since the epoch when the current ad loaded; it is only read while appOpenAd is
     * non-null.
     */
    private long loadTime = 0;
    /**
     * Main-thread handler used to defer the ON_START check and the hiding of the loading dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Activity currentActivity;

    /**
     * Constructor
     */
    public AppOpenManager(Application myApplication, String ad_id) {
        this.myApplication = myApplication;
        this.ad_id = ad_id;
        Debug.elog(LOG_TAG, ad_id);
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // No ad is fetched here; the first ON_START finds none and calls fetchAd through
        // showAdIfAvailable.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // For numHours 4 the limit is 14,400,000 ms, so an ad loaded 3 h 59 min (14,340,000 ms)
        // ago still counts and one loaded exactly 4 h ago does not.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private AdRequest getAdRequest() {

        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void runFirstAd() {

    }


    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Posting defers the check to a later pass of the main looper instead of running it inside
        // the lifecycle dispatch.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!AdApp.INTER_IS_SHOWING) {
                    showAdIfAvailable();
                }
            }
        });
    }

    /**
     * Request an ad
     */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Recording the load time here lets isAdAvailable reject the ad after four
                        // hours.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        Debug.elog("onAdLoaded");
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves appOpenAd null, so the next showAdIfAvailable call
                        // starts another fetch.
                        Debug.elog("onAdFailedToLoad", loadAdError.getResponseInfo());
                    }
                };
        AdRequest request = getAdRequest();
        // Requests are always made for portrait orientation with the id given to the constructor.
        AppOpenAd.load(
                myApplication, ad_id, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * ActivityLifecycleCallback methods
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Both start and resume record the activity, so the ad is shown over whichever activity
        // came to the front last.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The destruction of any activity clears the reference, so showAdIfAvailable skips until
        // another activity starts or resumes.
        currentActivity = null;
    }


    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable() && !AdApp.INTER_IS_SHOWING && currentActivity!=null) {
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                /** Called when fullscreen content is dismissed. */
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    AppOpenManager.this.appOpenAd = null;
                    isShowingAd = false;
                    fetchAd();
                    runFirstAd();

                    // The 500 ms delay hides, after the ad has closed, the dialog shown in
                    // onAdShowedFullScreenContent.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogUtils.INSTANCE.hideLoading();
                        }
                    },500);
                }

                /** Called when fullscreen content failed to show. */
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // An ad that failed to show is dropped, as on dismiss, and the next one fetched.
                    AppOpenManager.this.appOpenAd = null;
                    fetchAd();
                    runFirstAd();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogUtils.INSTANCE.hideLoading();
                        }
                    },500);
                }

                /** Called when fullscreen content is shown. */
                @Override
                public void onAdShowedFullScreenContent() {
                    // Falls back to the activity AdApp last recorded when this instance has none;
                    // the catch also absorbs the exception thrown when both are null.
                    AppOpenManager.isShowingAd = true;
                    try {
                        Activity activity = currentActivity;
                        if (activity==null) {
                            activity = AdApp.getInstance().getCurrentActivity();
                        }
                        if (activity.isDestroyed()) {
                            return;
                        }
                        LoadingDialogUtils.INSTANCE.showLoading(activity);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The callback is attached before show so that every outcome of this showing reaches
            // it.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            // A fetch starts here even when showing was blocked only by another ad; fetchAd
            // returns at once if a fresh ad is already held.
            Debug.elog(LOG_TAG, "Can not show ad.");
            fetchAd();
        }
    }

}
