/*
 * Base for one ad network that AdManager routes placements to. A subclass loads an ad for a MyAd
 * in cacheAd and later shows that cached ad. It reports every state through the listener it is
 * given, and it can reach the app and the manager through the getters.
 */
package core.ads.objects;

import android.view.ViewGroup;

import core.ads.callback.OnAdStateEvent;
import core.app.AdApp;

/**
 * Base of one ad network: a network loads an ad into the MyAd cache and shows the cached ad.
 */
public abstract class AdNet {
    private final AdApp adApp;
    private final AdManager adManager;

    public AdNet(AdApp adApp, AdManager adManager) {
        this.adApp = adApp;
        this.adManager = adManager;
    }

    public AdApp getAdApp() {
        return adApp;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    /**
     * The listener given here is the one AdManager wraps. An Error with isNextAd set makes the
     * manager try the next ad.
     */
    public abstract void cacheAd(String screen, MyAd myAd, ViewGroup viewContainer, OnAdStateEvent onAdStateEvent);

    public abstract void showAdCachedToView(MyAd myAd, ViewGroup viewContainer, OnAdStateEvent onAdStateEvent);
}
