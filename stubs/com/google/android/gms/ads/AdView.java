/* Stand-in for Google Mobile Ads SDK (not served here): AdView, a banner view that once loaded
 * shows a plain placeholder of its size: a coloured "Ad" label. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** On the main looper: the placeholder, then onAdLoaded and onAdImpression; or onAdFailedToLoad. */
    public void loadAd(AdRequest request) {
        if (adSize == null) throw new IllegalStateException("The ad size must be set before loadAd is called.");
        // A missing unit id is reported through onAdFailedToLoad here, while the SDK throws when
        // either the size or the unit id is unset.
        LoadAdError error = StandInAd.check(adUnitId);
        StandInAd.post(() -> {
            AdListener listener = adListener;
            if (destroyed || listener == null && error != null) return;
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(0xFF000000);
            placeholder.setBackgroundColor(0xFFFFD54F);
            removeAllViews();
            addView(placeholder, new LayoutParams(Math.round(adSize.getWidth() * density),
                    Math.round(adSize.getHeight() * density), Gravity.CENTER));
            if (listener != null) {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }
}
