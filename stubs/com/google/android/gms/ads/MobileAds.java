/* Stand-in for Google Mobile Ads SDK (not served here): MobileAds. Initialisation completes at
 * once (reported on the main looper); the request configuration is kept. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandInAd.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        // Stored only: no load in this stub reads it, so test device ids change nothing.
        requestConfiguration = configuration;
    }
}
