/* Stand-in for Google Mobile Ads SDK (not served here): formats.NativeAdOptions and its Builder
 * (the stand-in's native ads have no video). */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
