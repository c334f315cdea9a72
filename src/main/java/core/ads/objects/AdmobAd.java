/*
 * Loads and displays Google Mobile Ads formats (native, app open, banner, interstitial, rewarded
 * and rewarded interstitial) for MyAd entries, and reports load, show, click, dismiss and reward
 * events through OnAdStateEvent. Work runs in two steps. cacheAd picks a load method by the ad's
 * format, and that method hands the loaded SDK object to the MyAd through setEvent with state
 * Loaded. Later, showAdCachedToView picks the matching show method, which reads that object back
 * with getAd_cache and checks its type. Fields holding the last app open, interstitial and
 * rewarded objects, and the last interstitial show time, are shared across calls on one instance.
 */
package core.ads.objects;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdState;
import core.app.AdApp;
import core.config.Config;
import core.utils.Debug;

import java.util.List;

import my.core.R;

public class AdmobAd extends AdNet {
    /**
     * One handler on the main looper, shared by all instances because it is static. The failure
     * callbacks post container visibility changes through it, so those changes run on the UI
     * thread whatever thread the callback arrives on.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public AdmobAd(AdApp adApp, AdManager adManager) {
        super(adApp, adManager);
    }

    /**
     * Warms up a native ad for a screen. Only the first MyAd the manager returns for preloadId is
     * used, and only when it is non-null, flagged isNeedPreload and enabled. An empty list does
     * nothing.
     */
    public void preload(String preloadId) {
        List<MyAd> listAdv = getAdManager().getAdxsFromScreen(preloadId, getAdApp());
        if (listAdv.size() > 0) {
            MyAd ad = listAdv.get(0);
            if (ad != null && ad.isNeedPreload && ad.isAd_enable()) {
                // The PreloadNative is created once per MyAd, from the ad unit id and
                // Config.MAX_SIZE truncated to int, and is kept on the MyAd for later calls.
                if (ad.getPreloadNative() == null) {
                    ad.setPreloadNative(new PreloadNative(getAdApp(), ad.getAd_id(), (int) Config.MAX_SIZE));
                }
                // reset and then preload run on every call of this method, including when the
                // PreloadNative already existed.
                ad.getPreloadNative().reset();
                ad.getPreloadNative().preload();
            }
        }
    }

    /**
     * Gets a native ad, either from the MyAd's preloader or by a direct AdLoader request, and
     * reports Loaded with the NativeAd as the object that showUnifiedNativeAdLoaded later reads.
     * On failure the container is hidden and Error is reported with no ad object.
     */
    public void loadUnifiedNativeAd(final MyAd myAd, final ViewGroup viewContainer, final OnAdStateEvent onAdStateEventNative) {
        // The preloader path is used only when the ad is flagged for preload and a PreloadNative
        // is attached (see preload). Otherwise the method falls back to a direct request.
        if (myAd.isNeedPreload && myAd.getPreloadNative() != null) {
            myAd.getPreloadNative().takeAd(new PreloadNative.PreloadNativeListener() {
                // Loading progress is ignored. Only the loaded or error outcome reaches the
                // listener.
                @Override
                public void onLoading() {

                }

                @Override
                public void onLoaded(NativeAd nativeAd) {
                    myAd.setEvent(nativeAd, AdState.Loaded, myAd.isNextAd());
                    onAdStateEventNative.onEventAdState(myAd);
                }

                @Override
                public void onError(Exception e) {
                    // The hide is posted to the main thread, while the Error event below is
                    // delivered right away on the calling thread. The listener can therefore see
                    // Error before the container is gone.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (viewContainer != null) {
                                viewContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                    myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                    onAdStateEventNative.onEventAdState(myAd);
                }
            });
        } else {
            // The current activity is the loader's context, and the ad unit id comes from the
            // MyAd.
            AdLoader.Builder builder = new AdLoader.Builder(getAdApp().getCurrentActivity(), myAd.getAd_id());
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    myAd.setEvent(nativeAd, AdState.Loaded, myAd.isNextAd());
                    onAdStateEventNative.onEventAdState(myAd);
                }

            });
            // Video assets in native ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            // Unlike the preload path, this listener also reports click and close events.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Same ordering as the preload error path: the hide is posted, and Error is
                    // reported immediately after.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (viewContainer != null) {
                                viewContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                    myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                    onAdStateEventNative.onEventAdState(myAd);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    myAd.setEvent(null, AdState.AdClick, myAd.isNextAd());
                    onAdStateEventNative.onEventAdState(myAd);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                    onAdStateEventNative.onEventAdState(myAd);
                }

                // Impressions are not forwarded to the listener.
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                // Opening sets the MyAd state to Show but does not notify the listener, unlike the
                // other callbacks here. The state is seen only by whoever next reads the MyAd.
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                }
            }).build();

            // A default request with no extra targeting.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Renders a cached NativeAd into the container using a template layout, replaces whatever the
     * container held, and reports Show. Any other cache content reports Not_Instanceof and leaves
     * the container untouched.
     */
    public void showUnifiedNativeAdLoaded(MyAd ad, ViewGroup viewContainer, OnAdStateEvent onAdStateEventNative) {
        Object objAd = ad.getAd_cache();
        if (objAd instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) objAd;
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            // The medium template is inflated first and is replaced only when the tag is exactly
            // "small". Any other tag, including "Small" or unknown values, gets the medium layout.
            View templateView = View.inflate(getAdApp().getCurrentActivity(), R.layout.temp_native_ad_medium, null);
            if (ad.getAd_tag().equals("small")) {
                templateView = View.inflate(getAdApp().getCurrentActivity(), R.layout.temp_native_ad_small, null);
            }
            // Both layouts are looked up for a TemplateView with id temp_view_native. The style is
            // built with no options set.
            TemplateView template = templateView.findViewById(R.id.temp_view_native);
            template.setStyles(styles);
            template.setNativeAd(nativeAd);
            // Removing all views before adding keeps exactly one template in the container when a
            // native ad is shown again into the same container.
            viewContainer.removeAllViews();
            viewContainer.addView(templateView);
            // Show is reported as soon as the view is attached, not on an impression callback.
            ad.setEvent(nativeAd, AdState.Show, ad.isNextAd());
            onAdStateEventNative.onEventAdState(ad);
        } else {
            ad.setEvent(null, AdState.Not_Instanceof, ad.isNextAd());
            onAdStateEventNative.onEventAdState(ad);
        }
    }

    /**
     * Maps the MyAd tag to a banner size. The three width x height labels map to fixed sizes,
     * "banner" is an alias of the 320x50 size, and two tags select adaptive sizes. Any other tag,
     * and any exception in the lookup (for example a null tag making equals throw), falls back to
     * the anchored adaptive size.
     */
    private AdSize getAdSizeByTag(String tag, ViewGroup viewContainer) {
        try {
            if (tag.equals("320x100")) {
                return AdSize.LARGE_BANNER;
            } else if (tag.equals("320x250")) {
                return AdSize.MEDIUM_RECTANGLE;
            } else if (tag.equals("320x50")) {
                return AdSize.BANNER;
            }  else if(tag.equals("banner")){
                return AdSize.BANNER;
            }else if (tag.equals("adaptive_banner_inline")) {
                // Inline adaptive sizing uses the container's own width, so the result depends on
                // whether the container has been laid out yet.
                return getAdSizeInline(viewContainer);
            } else if (tag.equals("adaptive_banner_anchor")) {
                return getAdAdaptiveBannerAnchor();
            }
        } catch (Exception ex) {
        }
        return getAdAdaptiveBannerAnchor();
    }

    /**
     * Computes an inline adaptive size from the container width in density-independent pixels. A
     * container not yet measured reports width 0, so the screen width is used instead. For
     * example, a 1080 px screen at density 2.625 gives (int)(1080 / 2.625) = 411 dp.
     */
    private AdSize getAdSizeInline(ViewGroup viewContainer) {
        Display display = getAdApp().getCurrentActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = viewContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // The cast truncates, so fractional dp are dropped rather than rounded.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(getAdApp().getCurrentActivity(), adWidth);
    }

    /**
     * The anchored adaptive size uses the full width of the default display, converted to dp in
     * the same way as the inline size, for the current orientation.
     */
    private AdSize getAdAdaptiveBannerAnchor() {
        Display display = getAdApp().getCurrentActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getAdApp().getCurrentActivity(), adWidth);
    }

    /**
     * Last app open ad loaded or shown. loadOpen and showOpenAd set it, and it is cleared when a
     * shown ad is dismissed.
     */
    AppOpenAd appOpenAd = null;

    /**
     * Loads an app open ad in portrait orientation. If the MyAd already caches an AppOpenAd, that
     * ad is reused, Loaded is reported synchronously and no request is made.
     */
    private void loadOpen(final MyAd myAd, final OnAdStateEvent onAdStateEvent) {
        if (myAd.getAd_cache() != null && myAd.getAd_cache() instanceof AppOpenAd) {
            appOpenAd = (AppOpenAd) myAd.getAd_cache();
            if (appOpenAd != null) {
                myAd.setEvent(appOpenAd, AdState.Loaded, myAd.isNextAd());
                onAdStateEvent.onEventAdState(myAd);
            }
            return;
        }
        AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    // The loaded object goes into the shared field and to the MyAd, and the
                    // listener is told Loaded before super.onAdLoaded runs.
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        myAd.setEvent(ad, AdState.Loaded, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);
                        super.onAdLoaded(ad);
                    }

                    // A failed load reports Error with no ad object, after which the SDK's own
                    // handler runs.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(getAdApp().getCurrentActivity(), myAd.getAd_id(), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenAdLoadCallback);
    }

    /**
     * Shows the cached AppOpenAd full-screen in the current activity, with a callback that
     * forwards show, dismiss and show-failure events. A failure to show is reported as
     * Not_Instanceof, the same state as a wrong cache type, not as Error.
     */
    private void showOpenAd(final MyAd myAdToShow, final OnAdStateEvent onAdStateEvent) {
        Object objAd = myAdToShow.getAd_cache();
        if (objAd instanceof AppOpenAd) {
            appOpenAd = (AppOpenAd) objAd;
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        // Dismissal clears the shared field before the Dismiss event goes out.
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            Debug.elog("FullScreenContentCallback", "onAdDismissedFullScreenContent");
                            myAdToShow.setEvent(null, AdState.Dismiss, myAdToShow.isNextAd());
                            onAdStateEvent.onEventAdState(myAdToShow);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Debug.elog("FullScreenContentCallback", "onAdFailedToShowFullScreenContent");
                            myAdToShow.setEvent(null, AdState.Not_Instanceof, myAdToShow.isNextAd());
                            onAdStateEvent.onEventAdState(myAdToShow);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Debug.elog("FullScreenContentCallback", "onAdShowedFullScreenContent");
                            myAdToShow.setEvent(null, AdState.Show, myAdToShow.isNextAd());
                            onAdStateEvent.onEventAdState(myAdToShow);
                        }
                    };
            if (appOpenAd != null) {
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(getAdApp().getCurrentActivity());
            } else {
                myAdToShow.setEvent(null, AdState.Error, myAdToShow.isNextAd());
                onAdStateEvent.onEventAdState(myAdToShow);
            }
        } else {
            myAdToShow.setEvent(null, AdState.Not_Instanceof, myAdToShow.isNextAd());
            onAdStateEvent.onEventAdState(myAdToShow);
        }
    }

    /**
     * Creates a new AdView on each call, sizes it from the MyAd tag against the container, and
     * requests a banner. The AdView itself is passed to the MyAd on Loaded so showBannerLoaded can
     * attach it later. The container is not touched here except to hide it on failure.
     */
    public void loadBanner(final MyAd myAd, final ViewGroup viewContainer, final OnAdStateEvent onAdStateEvent) {
        final AdView adBanner = new AdView(getAdApp().getCurrentActivity());
        adBanner.setAdUnitId(myAd.getAd_id());
        try {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // The container is read now, so for the inline adaptive tag its width at load time
            // decides the size.
            AdSize adSize = getAdSizeByTag(myAd.getAd_tag(), viewContainer);
            adBanner.setAdSize(adSize);
            adBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                    // Here Error is reported before the hide is posted. A null container only
                    // skips the hide.
                    if (viewContainer != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                viewContainer.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                // Unlike the native loader's callback for the same event, opening is both stored
                // as Show and sent to the listener.
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                }

                @Override
                public void onAdClicked() {
                    myAd.setEvent(null, AdState.AdClick, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    myAd.setEvent(adBanner, AdState.Loaded, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                }
            });
            // Any exception thrown while sizing, wiring or starting the load is caught below and
            // produces no event, so the listener then hears nothing for this MyAd.
            adBanner.loadAd(adRequestBuilder.build());
        } catch (Exception ex) {

        }
    }

    /**
     * Set when a cached interstitial is reused or shown, and cleared when a load fails. A fresh
     * load does not assign it, because the load callback's parameter of the same name shadows it.
     */
    InterstitialAd interstitialAd = null;

    /**
     * Loads an interstitial. If one is already cached on the MyAd, it is reused and Loaded is
     * reported synchronously without a request.
     */
    public void loadInterstitial(final MyAd myAd, final OnAdStateEvent onAdStateEventFull) {
        if (myAd.getAd_cache() != null && myAd.getAd_cache() instanceof InterstitialAd) {
            interstitialAd = (InterstitialAd) myAd.getAd_cache();
            if (interstitialAd != null) {
                myAd.setEvent(interstitialAd, AdState.Loaded, myAd.isNextAd());
                onAdStateEventFull.onEventAdState(myAd);
            }
            return;
        }
        String idFull = myAd.getAd_id();
        Debug.elog("---------------> id ads load", idFull);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The current activity is the load context, and both outcomes reach the listener only
        // through this callback.
        InterstitialAd.load(getAdApp().getCurrentActivity(), idFull, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // This callback is attached before the listener is told Loaded, so a show started
                // from that call (showInterstitialLoaded) replaces it.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                        onAdStateEventFull.onEventAdState(myAd);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
                        onAdStateEventFull.onEventAdState(myAd);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                        onAdStateEventFull.onEventAdState(myAd);
                    }
                });
                // The newly loaded object is handed to the MyAd, where showInterstitialLoaded will
                // look for it.
                myAd.setEvent(interstitialAd, AdState.Loaded, myAd.isNextAd());
                onAdStateEventFull.onEventAdState(myAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                AdmobAd.this.interstitialAd = null;
                // Failure reports Error, which cacheAd's wrapper passes on as the original MyAd
                // when isNextAd is set.
                myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                onAdStateEventFull.onEventAdState(myAd);
            }
        });
    }

    /**
     * Wall-clock time in ms of the last interstitial show attempt. The value -1 means none yet,
     * which turns off the spacing check in showAdCachedToView.
     */
    private long lastTimeShowInter = -1;

    /**
     * Shows the cached InterstitialAd in the current activity. The callback set here replaces the
     * one attached at load time, so show, dismiss and show-failure events go to this call's
     * listener. Show failures are reported as Not_Instanceof.
     */
    public void showInterstitialLoaded(final MyAd myAd, final OnAdStateEvent onAdStateEvent) {
        Object objAd = myAd.getAd_cache();
        if (objAd instanceof InterstitialAd) {
            interstitialAd = (InterstitialAd) objAd;
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d("TAG", "The ad was dismissed.");
                    myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                }
            });
            if (interstitialAd != null) {
                interstitialAd.show(getAdApp().getCurrentActivity());
            } else {
                myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                onAdStateEvent.onEventAdState(myAd);
            }
        } else {
            myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
            onAdStateEvent.onEventAdState(myAd);
        }
    }

    /**
     * Entry point for loading. It wraps the caller's listener, then dispatches on the ad format to
     * the matching load method, each of which receives the wrapper.
     */
    @Override
    public void cacheAd(final String screen, final MyAd myAd, final ViewGroup viewContainer, final OnAdStateEvent onAdStateEvent) {
        //Call BackNext
        OnAdStateEvent onAdStateEventLocal = new OnAdStateEvent() {
            // For an Error on an ad flagged isNextAd, the wrapper forwards the MyAd given to
            // cacheAd instead of the reported object. Every other event passes the reported object
            // through unchanged. The load methods here all report the same MyAd they were given,
            // so both branches forward that object.
            @Override
            public void onEventAdState(final MyAd reportedAd) {
                if (reportedAd.getAdState().equals(AdState.Error) && reportedAd.isNextAd()) {
                    onAdStateEvent.onEventAdState(myAd);
                } else {
                    onAdStateEvent.onEventAdState(reportedAd);
                }
            }
        };
        switch (myAd.getAdFormat()) {
            case Native:
                loadUnifiedNativeAd(myAd, viewContainer, onAdStateEventLocal);
                break;
            case Open:
                loadOpen(myAd, onAdStateEventLocal);
                break;
            case Banner:
                loadBanner(myAd, viewContainer, onAdStateEventLocal);
                break;
            case Interstitial:
                loadInterstitial(myAd, onAdStateEventLocal);
                break;
            case Reward:
                loadRewardAd(myAd, onAdStateEventLocal);
                break;
            case Reward_Interstitial:
                loadRewardInterstitialAd(myAd, onAdStateEventLocal);
                break;
            default:
                // This branch uses the caller's listener directly, not the wrapper.
                myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                onAdStateEvent.onEventAdState(myAd);
        }
    }

    /**
     * Shared rewarded objects. rewardedAd is only ever set to null, on a failed load.
     * rewardedInterstitialAd is set on a successful load or show and cleared on show failure or
     * dismissal.
     */
    RewardedAd rewardedAd;
    RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * Loads a rewarded interstitial, reusing an already cached one and reporting Loaded
     * synchronously. The request is built before the cache check, so it goes unused when the cache
     * is reused.
     */
    private void loadRewardInterstitialAd(MyAd myAd, OnAdStateEvent onAdStateEvent) {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (myAd.getAd_cache() != null && myAd.getAd_cache() instanceof RewardedInterstitialAd) {
            myAd.setEvent(myAd.getAd_cache(), AdState.Loaded, myAd.isNextAd());
            onAdStateEvent.onEventAdState(myAd);
            return;
        }
        RewardedInterstitialAd.load(getAdApp().getCurrentActivity(), myAd.getAd_id(), adRequest, new RewardedInterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                Debug.elog("onAdLoaded");
                // The loaded object is kept both in the shared field and on the MyAd.
                AdmobAd.this.rewardedInterstitialAd = rewardedInterstitialAd;
                myAd.setEvent(AdmobAd.this.rewardedInterstitialAd, AdState.Loaded, myAd.isNextAd());
                onAdStateEvent.onEventAdState(myAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The load error message is logged before Error is reported.
                Debug.elog("onAdFailedToLoad: " + loadAdError.getMessage());
                AdmobAd.this.rewardedInterstitialAd = null;
                myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                onAdStateEvent.onEventAdState(myAd);
            }

        });
    }

    /**
     * Entry point for showing. It dispatches on the format to the matching show method and passes
     * the caller's listener as is, without the wrapper that cacheAd uses.
     */
    @Override
    public void showAdCachedToView(final MyAd ad, final ViewGroup viewContainer, final OnAdStateEvent onAdStateEvent) {
        switch (ad.getAdFormat()) {
            case Native:
                showUnifiedNativeAdLoaded(ad, viewContainer, onAdStateEvent);
                break;
            case Open:
                showOpenAd(ad, onAdStateEvent);
                break;
            case Banner:
                showBannerLoaded(ad, viewContainer, onAdStateEvent);
                break;
            case Interstitial:
                // Interstitials are spaced by Config.TIME_DELAY_SHOW_FULL ms. If the last attempt
                // was less than that long ago, Error is reported and nothing is shown. For
                // example, if the delay were 30000 ms, a call 10000 ms after the previous attempt
                // would be refused. The first call always passes, because lastTimeShowInter starts
                // at -1.
                if (lastTimeShowInter != -1 && System.currentTimeMillis() - lastTimeShowInter < Config.TIME_DELAY_SHOW_FULL) {
                    ad.setEvent(null, AdState.Error, ad.isNextAd());
                    onAdStateEvent.onEventAdState(ad);
                } else {
                    // The time is recorded before showing, so a show that then fails still starts
                    // the spacing window.
                    lastTimeShowInter = System.currentTimeMillis();
                    showInterstitialLoaded(ad, onAdStateEvent);
                }
                break;
            case Reward:
                showRewardLoaded(ad, onAdStateEvent);
                break;
            case Reward_Interstitial:
                showRewardInterstitialLoaded(ad, onAdStateEvent);
                break;
            // Formats with no show method report Error.
            default:
                ad.setEvent(null, AdState.Error, ad.isNextAd());
                onAdStateEvent.onEventAdState(ad);
        }
    }

    /**
     * Shows the cached rewarded interstitial. It reports Show, Dismiss, Error on a show failure,
     * and Done when the user earns the reward. Inside the callbacks a null listener is tolerated,
     * and events are then dropped.
     */
    private void showRewardInterstitialLoaded(MyAd myAdToShow, OnAdStateEvent onLocalAdStateEvent) {
        Object objAd = myAdToShow.getAd_cache();
        if (objAd instanceof RewardedInterstitialAd) {
            rewardedInterstitialAd = (RewardedInterstitialAd) objAd;
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    Debug.elog("onAdShowedFullScreenContent");
                    myAdToShow.setEvent(null, AdState.Show, myAdToShow.isNextAd());
                    if (onLocalAdStateEvent != null) {
                        onLocalAdStateEvent.onEventAdState(myAdToShow);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Debug.elog("onAdFailedToShowFullScreenContent " + adError.getMessage());
                    // The shared field is cleared on both show failure and dismissal, so between
                    // loads it holds only an ad that is loaded or being shown.
                    rewardedInterstitialAd = null;
                    myAdToShow.setEvent(null, AdState.Error, myAdToShow.isNextAd());
                    if (onLocalAdStateEvent != null) {
                        onLocalAdStateEvent.onEventAdState(myAdToShow);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    rewardedInterstitialAd = null;
                    Debug.elog("onAdDismissedFullScreenContent");
                    myAdToShow.setEvent(null, AdState.Dismiss, myAdToShow.isNextAd());
                    if (onLocalAdStateEvent != null) {
                        onLocalAdStateEvent.onEventAdState(myAdToShow);
                    }
                }
            });
            // The reward listener reports Done separately from the full-screen callbacks, so the
            // order of Done relative to Dismiss is decided by the SDK.
            rewardedInterstitialAd.show(getAdApp().getCurrentActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Debug.elog("The user earned the reward.");
                    myAdToShow.setEvent(null, AdState.Done, myAdToShow.isNextAd());
                    if (onLocalAdStateEvent != null) {
                        onLocalAdStateEvent.onEventAdState(myAdToShow);
                    }
                }
            });
        } else {
            myAdToShow.setEvent(null, AdState.Not_Instanceof, myAdToShow.isNextAd());
            onLocalAdStateEvent.onEventAdState(myAdToShow);
        }
    }

    /**
     * Attaches the banner AdView that loadBanner stored on the MyAd to the container and reports
     * Show at once. A new listener replaces the one set at load, so later load, click, close and
     * failure events go to this call's listener.
     */
    public void showBannerLoaded(final MyAd myAd, final ViewGroup layoutAdContainer, final OnAdStateEvent onAdStateEvent) {
        Object objAd = myAd.getAd_cache();
        if (objAd instanceof AdView) {
            final AdView finalAdBanner = (AdView) objAd;
            try {
                finalAdBanner.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Unlike loadBanner, a failure here is reported only when a container was
                        // given.
                        if (layoutAdContainer != null) {
                            myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                            onAdStateEvent.onEventAdState(myAd);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    layoutAdContainer.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);
                    }

                    @Override
                    public void onAdClicked() {
                        myAd.setEvent(null, AdState.AdClick, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        myAd.setEvent(finalAdBanner, AdState.Loaded, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);
                    }
                });
                // Existing children are set INVISIBLE rather than removed, so they keep their
                // layout space and stay in the container alongside the added banner.
                for (int i = 0; i < layoutAdContainer.getChildCount(); i++) {
                    layoutAdContainer.getChildAt(i).setVisibility(View.INVISIBLE);
                }
                // addView throws IllegalStateException if the AdView already has a parent, for
                // example when the same cached banner is shown twice without being detached. That
                // case, and a null container, both land in the catch and report Error.
                layoutAdContainer.addView(finalAdBanner);
                myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                onAdStateEvent.onEventAdState(myAd);
            } catch (Exception ex) {
                myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                onAdStateEvent.onEventAdState(myAd);
            }
        } else {
            myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
            onAdStateEvent.onEventAdState(myAd);
        }
    }

    /**
     * Loads a rewarded ad, or reuses a cached RewardedAd and reports Loaded synchronously. The
     * loaded object is passed only to the MyAd; the shared rewardedAd field is not assigned here.
     */
    public void loadRewardAd(final MyAd myAd, final OnAdStateEvent onAdStateEvent) {
        if (myAd.getAd_cache() != null && myAd.getAd_cache() instanceof RewardedAd) {
            myAd.setEvent(myAd.getAd_cache(), AdState.Loaded, myAd.isNextAd());
            onAdStateEvent.onEventAdState(myAd);
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getAdApp().getCurrentActivity(), myAd.getAd_id(),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedAd = null;
                        myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAdLoaded) {
                        myAd.setEvent(rewardedAdLoaded, AdState.Loaded, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);
                    }
                });
    }

    /**
     * Shows the cached RewardedAd, reporting Show, Dismiss, Error on a show failure, and Done when
     * the reward is earned. The callbacks tolerate a null listener, but the type-mismatch branch
     * calls the listener directly.
     */
    public void showRewardLoaded(final MyAd myAd, final OnAdStateEvent onAdStateEvent) {
        Object objAd = myAd.getAd_cache();
        if (objAd instanceof RewardedAd) {
            final RewardedAd rewardedAdToShow = (RewardedAd) objAd;
            rewardedAdToShow.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                    if (onAdStateEvent != null) {
                        onAdStateEvent.onEventAdState(myAd);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                    if (onAdStateEvent != null) {
                        onAdStateEvent.onEventAdState(myAd);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                    if (onAdStateEvent != null) {
                        onAdStateEvent.onEventAdState(myAd);
                    }
                }
            });
            rewardedAdToShow.show(getAdApp().getCurrentActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Done is sent before the log line, so the listener hears about the reward
                    // first.
                    myAd.setEvent(null, AdState.Done, myAd.isNextAd());
                    if (onAdStateEvent != null) {
                        onAdStateEvent.onEventAdState(myAd);
                    }
                    Log.d("TAG", "The user earned the reward.");
                }
            });
        } else {
            myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
            onAdStateEvent.onEventAdState(myAd);
        }
    }
}
