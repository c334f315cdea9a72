/*
 * Turns the JSON ads config into MyAd objects and drives loading and showing per placement.
 * Callers load a placement's chain with loadAdToCache. On Loaded, they show that ad with
 * showAdCachedToView; loadAndShowAdToView does both. Each step wraps the caller's listener so that
 * chain moves, impression counting and container visibility happen before the caller hears the
 * event. Admob is the only network wired in. Ads of any other network fail at once.
 */
package core.ads.objects;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import core.ads.callback.OnAdRemoteLoader;
import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdFormat;
import core.ads.enums.AdState;
import core.app.AdApp;
import core.config.Config;
import core.utils.Debug;
import core.utils.MyCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ads of every placement, read from Config.CONFIG_ADS (a JSON array of ad objects whose keys
 * are MyAd's field names; "ad_name" is the placement). A placement's ads are tried in ad_index
 * order until one loads. When nothing can be loaded the listener gets an Error whose ad isLast(),
 * so the screen can move on.
 */
public class AdManager {
    private final AdApp adApp;
    /**
     * The single network object. getAdNet hands it out for every Admob ad.
     */
    private final AdmobAd admobAd;
    /**
     * The list is replaced as a whole on each parse and never changed in place.
     */
    private ArrayList<MyAd> myAds = new ArrayList<>();
    /**
     * The config text myAds was read from; a changed Config.CONFIG_ADS is read again on next use.
     */
    private String parsedConfig;

    public AdManager(AdApp adApp) {
        this.adApp = adApp;
        // The manager passes itself to the network, which can reach it through AdNet.getAdManager.
        this.admobAd = new AdmobAd(adApp, this);
    }

    /**
     * Parsing runs synchronously, so the callback fires before initAds returns.
     */
    public void initAds(OnAdRemoteLoader onAdRemoteLoader) {
        if (parseConfig()) {
            onAdRemoteLoader.onAdxLoaded();
        } else {
            onAdRemoteLoader.onAdxLoadFailed();
        }
    }

    /**
     * Reads Config.CONFIG_ADS again, then preloads the native placements when enabled.
     */
    public void reloadRemoteConfig() {
        parseConfig();
        // When preload is off or ads are removed, the config is still parsed again but nothing is
        // loaded.
        if (!Config.isEnablePreload || isAdsRemoved()) return;
        Set<String> preloaded = new HashSet<>();
        for (MyAd ad : new ArrayList<>(myAds)) {
            // The set's add returns false for a placement already seen. Each native placement is
            // therefore preloaded once, however many ads it lists.
            if (ad.getAdFormat() == AdFormat.Native && preloaded.add(ad.getAd_name())) {
                admobAd.preload(ad.getAd_name());
            }
        }
    }

    /**
     * A missing key keeps MyAd's own default. On a JSON error no ads are kept.
     */
    private boolean parseConfig() {
        // The text is recorded before parsing, so a config that fails to parse is not parsed again
        // on each getAdxsFromScreen call.
        parsedConfig = Config.CONFIG_ADS;
        ArrayList<MyAd> ads = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(Config.CONFIG_ADS);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // An entry without ad_name gets a null name. getAdxsFromScreen matches with
                // screenName.equals, so such an entry is never picked.
                MyAd ad = new MyAd(o.optString("ad_name", null));
                ad.ad_network = o.optString("ad_network", ad.ad_network);
                ad.ad_id = o.optString("ad_id", ad.ad_id);
                ad.app_id = o.optString("app_id", ad.app_id);
                ad.app_version_code = o.optString("app_version_code", ad.app_version_code);
                ad.app_version_name = o.optString("app_version_name", ad.app_version_name);
                ad.ad_format = o.optString("ad_format", ad.ad_format);
                ad.ad_note = o.optString("ad_note", ad.ad_note);
                ad.id = o.optString("id", ad.id);
                ad.ad_tag = o.optString("ad_tag", ad.ad_tag);
                ad.ad_ctr = o.optInt("ad_ctr", ad.ad_ctr);
                ad.ad_max_load = o.optInt("ad_max_load", ad.ad_max_load);
                ad.ad_index = o.optInt("ad_index", ad.ad_index);
                ad.ad_impressions = o.optInt("ad_impressions", ad.ad_impressions);
                ad.ad_enable = o.optBoolean("ad_enable", ad.ad_enable);
                ad.isNeedPreload = o.optBoolean("isNeedPreload", ad.isNeedPreload);
                ads.add(ad);
            }
            myAds = ads;
            return true;
        } catch (JSONException e) {
            Debug.elog("CONFIG_ADS", e.getMessage());
            myAds = ads;
            return false;
        }
    }

    /**
     * The ads of a placement in ad_index order.
     */
    public ArrayList<MyAd> getAdxsFromScreen(String screenName, Context context) {
        // The config is parsed again only when its text differs from the last parsed text.
        if (!Config.CONFIG_ADS.equals(parsedConfig)) parseConfig();
        ArrayList<MyAd> result = new ArrayList<>();
        for (MyAd ad : myAds) {
            if (screenName.equals(ad.getAd_name())) result.add(ad);
        }
        // The sort is stable. For example, ad_index values 2, 0, 1 come out as 0, 1, 2, and equal
        // indexes keep their config order.
        Collections.sort(result, (a, b) -> Integer.compare(a.getAd_index(), b.getAd_index()));
        return result;
    }

    /**
     * Loads the first ad of the placement that loads. Only enabled ads that may still be shown
     * are tried; each one but the last has isNextAd set, so its Error is followed by the next try.
     */
    public void loadAdToCache(String adName, ViewGroup viewContainer, OnAdStateEvent onAdStateEvent) {
        if (isAdsRemoved()) {
            noAd(adName, viewContainer, onAdStateEvent);
            return;
        }
        List<MyAd> chain = new ArrayList<>();
        for (MyAd ad : getAdxsFromScreen(adName, adApp)) {
            // Disabled ads and ads whose isCanShow check fails never join the chain.
            if (ad.isAd_enable() && ad.isCanShow(adApp)) chain.add(ad);
        }
        if (chain.isEmpty()) {
            noAd(adName, viewContainer, onAdStateEvent);
            return;
        }
        for (int i = 0; i < chain.size(); i++) {
            // For example, a chain of three gets isNextAd true, true and false. Only the last ad's
            // Error ends the load.
            chain.get(i).setNextAd(i < chain.size() - 1);
        }
        loadFromChain(adName, chain, 0, viewContainer, onAdStateEvent);
    }

    private void loadFromChain(String adName, List<MyAd> chain, int index, ViewGroup viewContainer, OnAdStateEvent onAdStateEvent) {
        MyAd ad = chain.get(index);
        // Every event, including an intermediate Error, reaches the caller. An Error with isNextAd
        // set then starts the next index. Any other event ends the chain.
        OnAdStateEvent chainEvent = myAd -> {
            if (myAd.getAdState() == AdState.Error && myAd.isNextAd()) {
                onAdStateEvent.onEventAdState(myAd);
                loadFromChain(adName, chain, index + 1, viewContainer, onAdStateEvent);
            } else {
                onAdStateEvent.onEventAdState(myAd);
            }
        };
        AdNet adNet = getAdNet(ad);
        if (adNet == null) {
            // An ad with no network fails at once. It keeps its own isNextAd, so the chain still
            // moves past it.
            ad.setEvent(null, AdState.Error, ad.isNextAd());
            chainEvent.onEventAdState(ad);
        } else {
            adNet.cacheAd(adName, ad, viewContainer, chainEvent);
        }
    }

    /**
     * Shows an ad whose load reported Loaded. No ad follows a shown one, so a failed show is the
     * last event. Each Show is counted for the ad's impression cap. A banner or native shown into
     * the container makes it visible again after a failed ad before it hid it (a posted GONE, so
     * this is posted too).
     */
    public void showAdCachedToView(MyAd ad, ViewGroup viewContainer, OnAdStateEvent onAdStateEvent) {
        // This is cleared so that a failed show reports as a final Error rather than as one more
        // step of the chain.
        ad.setNextAd(false);
        OnAdStateEvent showEvent = myAd -> {
            // Only a Show of an ad with a non-null id counts toward its impression cap.
            if (myAd.getAdState() == AdState.Show && myAd.getId() != null) myAd.showed(adApp);
            if (myAd.getAdState() == AdState.Show && viewContainer != null
                    && (myAd.getAdFormat() == AdFormat.Banner || myAd.getAdFormat() == AdFormat.Native)) {
                new Handler(Looper.getMainLooper()).post(() -> viewContainer.setVisibility(View.VISIBLE));
            }
            onAdStateEvent.onEventAdState(myAd);
        };
        AdNet adNet = getAdNet(ad);
        if (adNet == null) {
            // Without a network the show fails as final and goes straight to the caller, skipping
            // showEvent.
            ad.setEvent(null, AdState.Error, false);
            onAdStateEvent.onEventAdState(ad);
        } else {
            adNet.showAdCachedToView(ad, viewContainer, showEvent);
        }
    }

    /**
     * Loads the placement, then shows the loaded ad in the container while its screen is alive.
     */
    public void loadAndShowAdToView(String adName, ViewGroup viewContainer, TeamAdZone teamAdZone, OnAdStateEvent onAdStateEvent) {
        loadAdToCache(adName, viewContainer, ad -> {
            // A Loaded ad whose zone is no longer alive is reported as Loaded without being shown.
            // Errors and other events are passed on as they are.
            if (ad.getAdState() == AdState.Loaded && teamAdZone.isAlive()) {
                showAdCachedToView(ad, viewContainer, onAdStateEvent);
            } else {
                onAdStateEvent.onEventAdState(ad);
            }
        });
    }

    private AdNet getAdNet(MyAd ad) {
        // The enum is written with its full name because this package's own AdNet class hides the
        // simple name.
        if (ad.getAd_network() != null && ad.getAdNet() == core.ads.enums.AdNet.Admob) return admobAd;
        return null;
    }

    private boolean isAdsRemoved() {
        // Ads count as removed only when MyCache returns a key for com.module.REMOVE_AD and
        // MyCache's boolean under that key is true.
        String sku = MyCache.getStringMetadata(adApp, "com.module.REMOVE_AD");
        return sku != null && MyCache.getBooleanValueByName(adApp, sku);
    }

    /**
     * Reports that the placement has no ad to load: an Error of an ad named after the placement,
     * with no ad after it. The empty container is hidden.
     */
    private void noAd(String adName, ViewGroup viewContainer, OnAdStateEvent onAdStateEvent) {
        // A null container is allowed. The Error is still reported.
        if (viewContainer != null) viewContainer.setVisibility(View.GONE);
        MyAd none = new MyAd(adName);
        none.setEvent(null, AdState.Error, false);
        onAdStateEvent.onEventAdState(none);
    }
}
