/*
 * Callback receiving the result of AdManager.initAds parsing the ads config.
 */
package core.ads.callback;

/**
 * Told whether the ads config could be read when the ad manager starts.
 */
public interface OnAdRemoteLoader {
    void onAdxLoaded();

    void onAdxLoadFailed();
}
