package core.ads.objects;

import android.view.ViewGroup;

import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdState;
import core.app.AdApp;

/**
 * Base of one ad network. A network loads an ad into the MyAd cache and shows the cached ad;
 * this base handles no format, so it reports Error for a load and Not_Instanceof for a show.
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

    public void cacheAd(String screen, MyAd myAd, ViewGroup viewContainer, OnAdStateEvent onAdStateEvent) {
        myAd.setEvent(null, AdState.Error, myAd.isNextAd());
        onAdStateEvent.onEventAdState(myAd);
    }

    public void showAdCachedToView(MyAd myAd, ViewGroup viewContainer, OnAdStateEvent onAdStateEvent) {
        myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
        onAdStateEvent.onEventAdState(myAd);
    }
}
