/* Stand-in for Google Mobile Ads SDK (not served here): ResponseInfo of a load (its ad unit). */
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String adUnitId;

    public ResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "ResponseInfo{adUnitId=" + adUnitId + ", no ad served}";
    }
}
