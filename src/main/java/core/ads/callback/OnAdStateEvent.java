/*
 * Single callback that AdManager and its networks report every ad state through.
 */
package core.ads.callback;

import core.ads.objects.MyAd;

/**
 * Receives every state change of an ad; the state is read from ad.getAdState().
 */
public interface OnAdStateEvent {
    void onEventAdState(MyAd ad);
}
