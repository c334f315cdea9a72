/*
 * Keeps the AdView handed over by onAdPrepare so that destroy can hide and release it. After a
 * load error the reference is dropped, and destroy then does nothing.
 */
package com.norvarex.libads.admob

import android.view.View
import com.google.android.gms.ads.AdView
import com.norvarex.libads.base.BaseBannerAd

class BannerListener : BaseBannerAd.BaseBannerListener {
    private var adView: AdView? = null

    override fun onAdPrepare(objects: Any?) {
        if (objects is AdView) {
            adView = objects
        }
    }

    override fun onAdError() {
        adView = null
    }

    fun destroy() {
        adView?.visibility = View.GONE
        adView?.destroy()
    }
}
