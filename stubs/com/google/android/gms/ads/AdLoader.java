/* Stand-in for Google Mobile Ads SDK (not served here): AdLoader for native ads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** On the main looper: a NativeAd for a well-formed unit id, else onAdFailedToLoad. */
    public void loadAd(AdRequest request) {
        // Only the unit id's form decides the outcome and the request is not read, whereas the SDK
        // can still fail a well-formed id, for example with no fill.
        LoadAdError error = StandInAd.check(builder.adUnitId);
        StandInAd.post(() -> {
            if (error == null) {
                builder.nativeAdListener.onNativeAdLoaded(new NativeAd(builder.adUnitId));
            } else if (builder.adListener != null) {
                builder.adListener.onAdFailedToLoad(error);
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        /**
         * The options are dropped, while the SDK applies them to the native ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
