/*
 * Keeps a small queue of native ads for one ad unit, filled through AdLoader. The loading counter
 * counts loads in flight. Ads arrive in two ways: a listener waiting in FIFO order is served
 * first, and otherwise the ad is stored. Failures reach waiting listeners only when the last load
 * in flight fails. The transient fields are skipped by Java serialization.
 */
package core.ads.objects;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import core.app.AdApp;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Keeps up to maxSize native ads of one ad unit loaded. takeAd hands out the oldest one, or waits
 * for the next load; every hand-out tops the store up again.
 */
public class PreloadNative implements Serializable {
    private final transient AdApp adApp;
    private final String adUnitId;
    private final int maxSize;
    private final transient LinkedList<NativeAd> ads = new LinkedList<>();
    private final transient LinkedList<PreloadNativeListener> waiting = new LinkedList<>();
    /**
     * This counts loads started but not yet answered. It goes up in loadOne and down on success or
     * failure.
     */
    private int loading;

    public interface PreloadNativeListener {
        void onLoading();

        void onLoaded(NativeAd nativeAd);

        void onError(Exception e);
    }

    public PreloadNative(AdApp adApp, String adUnitId, int maxSize) {
        this.adApp = adApp;
        this.adUnitId = adUnitId;
        this.maxSize = maxSize;
    }

    /**
     * Destroys the stored ads. Loads in flight and waiting listeners are kept.
     */
    public void reset() {
        for (NativeAd ad : ads) {
            ad.destroy();
        }
        ads.clear();
    }

    /**
     * Starts loads until stored plus loading ads reach maxSize.
     */
    public void preload() {
        // For example, with maxSize 3, one stored ad and one load running, one more load starts.
        while (ads.size() + loading < maxSize) {
            loadOne();
        }
    }

    public void takeAd(PreloadNativeListener listener) {
        if (!ads.isEmpty()) {
            // The oldest stored ad is handed out, then preload starts a load to fill the freed
            // slot.
            listener.onLoaded(ads.poll());
            preload();
            return;
        }
        listener.onLoading();
        waiting.add(listener);
        preload();
        // A load starts even when preload starts none, for example when maxSize is 0, so a waiting
        // listener is always served or failed.
        if (loading == 0) {
            loadOne();
        }
    }

    private void loadOne() {
        loading++;
        AdLoader adLoader = new AdLoader.Builder(adApp, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        loading--;
                        // A listener already waiting gets the ad first and in arrival order. Only
                        // an ad that nobody waits for is stored.
                        if (waiting.isEmpty()) {
                            ads.add(nativeAd);
                        } else {
                            waiting.poll().onLoaded(nativeAd);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading--;
                        // Waiting listeners fail only when no other load can still serve them.
                        if (loading == 0) {
                            // A single Exception with the last failure's message is given to every
                            // listener still waiting. No new load is started here.
                            Exception error = new Exception(loadAdError.getMessage());
                            while (!waiting.isEmpty()) {
                                waiting.poll().onError(error);
                            }
                        }
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
