/* Stand-in for Google Mobile Ads SDK (not served here): nativead.NativeAd, whose texts name the
 * ad unit it was loaded for. */
package com.google.android.gms.ads.nativead;

public class NativeAd {
    private String headline;
    private String body;
    private String callToAction;

    public NativeAd(String adUnitId) {
        headline = "Ad " + adUnitId;
        body = "Native ad of unit " + adUnitId;
        callToAction = "Open";
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** A destroyed ad has no texts left. */
    public void destroy() {
        headline = null;
        body = null;
        callToAction = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
