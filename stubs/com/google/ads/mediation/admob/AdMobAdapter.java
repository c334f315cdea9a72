/* Stand-in for Google Mobile Ads SDK (not served here): AdMobAdapter, the key of the AdMob network
 * extras bundle in an AdRequest. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
