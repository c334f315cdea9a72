/*
 * Holds one ad slot's remote configuration and its runtime state, and decides whether the ad may
 * be shown. The string fields ad_format and ad_network are converted to enums anew on every
 * getAdFormat or getAdNet call. showed and isCanShow share per-id impression counters and an
 * "inter_show" timestamp in MyCache, which enforce an impression cap and a ten-second gap between
 * interstitials. setEvent records each state change reported by the ad layer and keeps or clears
 * the loaded ad object. It also sets the app-wide AdApp.INTER_IS_SHOWING flag for full-screen
 * formats.
 */
package core.ads.objects;

import android.content.Context;

import core.ads.enums.AdFormat;
import core.ads.enums.AdNet;
import core.ads.enums.AdState;
import core.app.AdApp;
import core.utils.Debug;
import core.utils.MyCache;

import java.io.Serializable;

public class MyAd implements Serializable {
    private PreloadNative preloadNative;
    public String ad_network;
    String ad_id,
            app_id,
            app_version_code, app_version_name, ad_name, ad_format, ad_note, id;
    int
            ad_ctr,
            ad_max_load = 20,
            ad_index;
    boolean
            ad_enable;
    String
            ad_tag;
    Object
            ad_cache;
    boolean
            isNextAd;
    /**
     * Impression cap checked by isCanShow; 10000 unless the configuration sets another value.
     */
    int
            ad_impressions = 10000;
    /**
     * Overwritten from ad_format whenever getAdFormat runs, so a value from setAdFormat lasts only
     * until then.
     */
    AdFormat adFormat = AdFormat.Null;
    AdState adState = AdState.Error;
    AdNet adNet = AdNet.Null;
    boolean isNeedPreload = false;
    public int customColorMain = -1;
    /**
     * Counts Show events on this object; setEvent logs to Firebase on every second one.
     */
    private int callShow;

    public MyAd(String ad_name) {
        this.ad_name = ad_name;
    }

    /**
     * Increments this ad's impression count, stored under its id. Interstitials also record the
     * current time, which starts the cooldown checked by isCanShow.
     */
    public void showed(Context context) {
        int show = MyCache.getIntValueByName(context, getId());
        if (getAdFormat().equals(AdFormat.Interstitial))
            MyCache.putLongValueByName(context, "inter_show", System.currentTimeMillis());
        MyCache.putIntValueByName(context, getId(), ++show);
    }

    /**
     * Example: an interstitial shown 9.9 s ago gives 9 after integer division, which is under 10,
     * so the result is false; at 10 s it passes. Then, with a cap of 3, counts 0 to 2 return true
     * and 3 returns false.
     */
    public boolean isCanShow(Context context) {
        int show = MyCache.getIntValueByName(context, getId(), 0);

        if (getAdFormat().equals(AdFormat.Interstitial)) {
            long timeLast = MyCache.getLongValueByName(context, "inter_show", 0L);
            Debug.elog((System.currentTimeMillis() - timeLast) / 1000);
            if ((((System.currentTimeMillis() - timeLast) / 1000) < 10)) {
                return false;
            }
        }
        if (show >= getAd_impressions()) return false;
        return getAd_impressions() >= 0;
    }

    @Override
    public String toString() {
        return "MyAd{" +
                "ad_network='" + ad_network + '\'' +
                ", ad_id='" + ad_id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", app_version_code='" + app_version_code + '\'' +
                ", app_version_name='" + app_version_name + '\'' +
                ", ad_name='" + ad_name + '\'' +
                ", ad_format='" + ad_format + '\'' +
                ", ad_impressions=" + ad_impressions +
                ", ad_note='" + ad_note + '\'' +
                ", id='" + id + '\'' +
                ", ad_ctr=" + ad_ctr +
                ", ad_max_load=" + ad_max_load +
                ", ad_index=" + ad_index +
                ", ad_enable=" + ad_enable +
                ", ad_tag='" + ad_tag + '\'' +
                ", ad_cache=" + ad_cache +
                ", isNextAd=" + isNextAd +
                ", adFormat=" + adFormat +
                ", adState=" + adState +
                ", adNet=" + adNet +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAd_impressions() {
        return ad_impressions;
    }

    public void setAd_impressions(int ad_impressions) {
        this.ad_impressions = ad_impressions;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_version_code() {
        return app_version_code;
    }

    public void setApp_version_code(String app_version_code) {
        this.app_version_code = app_version_code;
    }

    public String getApp_version_name() {
        return app_version_name;
    }

    public void setApp_version_name(String app_version_name) {
        this.app_version_name = app_version_name;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getAd_format() {
        return ad_format;
    }

    public void setAd_format(String ad_format) {
        this.ad_format = ad_format;
    }

    public String getAd_note() {
        return ad_note;
    }

    public void setAd_note(String ad_note) {
        this.ad_note = ad_note;
    }

    public int getAd_ctr() {
        return ad_ctr;
    }

    public void setAd_ctr(int ad_ctr) {
        this.ad_ctr = ad_ctr;
    }

    public int getAd_max_load() {
        return ad_max_load;
    }

    public void setAd_max_load(int ad_max_load) {
        this.ad_max_load = ad_max_load;
    }

    public int getAd_index() {
        return ad_index;
    }

    public void setAd_index(int ad_index) {
        this.ad_index = ad_index;
    }

    public boolean isAd_enable() {
        return ad_enable;
    }

    public void setAd_enable(boolean ad_enable) {
        this.ad_enable = ad_enable;
    }

    public String getAd_tag() {
        return ad_tag;
    }

    public void setAd_tag(String ad_tag) {
        this.ad_tag = ad_tag;
    }

    public Object getAd_cache() {
        return ad_cache;
    }

    public void setAd_cache(Object ad_cache) {
        this.ad_cache = ad_cache;
    }

    public String getAd_network() {
        return ad_network;
    }

    public void setAd_network(String ad_network) {
        this.ad_network = ad_network;
    }

    public boolean isNextAd() {
        return isNextAd;
    }

    public void setNextAd(boolean nextAd) {
        isNextAd = nextAd;
    }

    /**
     * True when setEvent was last told that no further ad follows in the chain.
     */
    public boolean isLast() {
        return !isNextAd;
    }


    /**
     * Joins name, network and state with underscores; if getAdNet throws, for example on a null
     * ad_network, it returns "ad_null".
     */
    public String toEvent() {
        try {
            return ad_name + "_" + getAdNet() + "_" + getAdState();
        } catch (Exception ignored) {
        }
        return "ad_null";
    }

    /**
     * Called with each state change; isNextAd is overwritten every time, so isLast reflects only
     * the latest event.
     */
    public void setEvent(Object ad, AdState adState, boolean isNextAd) {
        setAdState(adState);
        this.isNextAd = isNextAd;
        switch (adState) {
            case Loaded:
                // Keeps the first loaded object; a later Loaded does not replace a cached ad until
                // Show, Dismiss or Done clears it.
                if (getAd_cache() == null && ad != null) {
                    setAd_cache(ad);
                }
                break;
            case Show:
                ++callShow;
                // Example: the 1st and 3rd Show calls send nothing, while the 2nd and 4th send
                // ad_show_ plus the ad name, with values 2 and 4.
                if (callShow % 2 == 0) {
                    Debug.elog("XXXX call push firebase " + ad_name);
                    AdApp.EventFirebase("ad_show_" + ad_name, callShow);
                }
                // falls through
            case Dismiss:
            case Done:
                // Show, Dismiss and Done all clear the cached object; for interstitial, rewarded
                // interstitial and open ads they first set INTER_IS_SHOWING true.
                if (getAdFormat().equals(AdFormat.Interstitial) || adFormat.equals(AdFormat.Reward_Interstitial) || adFormat.equals(AdFormat.Open))
                    AdApp.INTER_IS_SHOWING = true;
                setAd_cache(null);
                break;

        }

        // Runs after the first switch. For full-screen formats, Dismiss therefore ends with the
        // flag false even though it was set true above, Init sets it true, and Error or
        // Not_Instanceof reset it.
        if (getAdFormat().equals(AdFormat.Interstitial) || adFormat.equals(AdFormat.Reward_Interstitial) || adFormat.equals(AdFormat.Open))
            switch (adState) {
                case Init:
                    AdApp.INTER_IS_SHOWING = true;
                    break;
                case Dismiss:
                case Error:
                case Not_Instanceof:
                    AdApp.INTER_IS_SHOWING = false;
                    break;
            }

        if (adFormat.equals(AdFormat.Interstitial) || adFormat.equals(AdFormat.Reward_Interstitial) || adFormat.equals(AdFormat.Open)) {
            Debug.elog("INTER_IS_SHOWING", AdApp.INTER_IS_SHOWING);
        }
    }

    public AdFormat getAdFormat() {
        try {
            // A null ad_format throws inside the try and yields AdFormat.Null, as does any
            // unmatched string.
            if (ad_format.equals(AdFormat.Banner.toString())) {
                adFormat = AdFormat.Banner;
            } else if (ad_format.equals(AdFormat.Native.toString())) {
                adFormat = AdFormat.Native;
            } else if (ad_format.equals(AdFormat.Interstitial.toString())) {
                adFormat = AdFormat.Interstitial;
            } else if (ad_format.equals(AdFormat.Reward.toString())) {
                adFormat = AdFormat.Reward;
            } else if (ad_format.equals(AdFormat.Open.toString())) {
                adFormat = AdFormat.Open;
            } else if (ad_format.equals(AdFormat.Reward_Interstitial.toString())) {
                adFormat = AdFormat.Reward_Interstitial;
            } else adFormat = AdFormat.Null;
        } catch (Exception e) {
            adFormat = AdFormat.Null;
        }
        return adFormat;

    }

    public void setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public AdState getAdState() {
        return adState;
    }

    public void setAdState(AdState adState) {
        this.adState = adState;
    }

    public AdNet getAdNet() {
        // Unlike getAdFormat, nothing catches here: a null ad_network throws NullPointerException
        // to the caller. Any string other than Admob or Cross maps to AdNet.Null.
        if (ad_network.equals(AdNet.Admob.toString())) {
            adNet = AdNet.Admob;
        } else if (ad_network.equals(AdNet.Cross.toString())) {
            adNet = AdNet.Cross;
        } else {
            adNet = AdNet.Null;
        }
        return adNet;
    }

    public void setAdNet(AdNet adNet) {
        this.adNet = adNet;
    }

    public PreloadNative getPreloadNative() {
        return preloadNative;
    }

    public void setPreloadNative(PreloadNative preloadNative) {
        this.preloadNative = preloadNative;
    }
}
