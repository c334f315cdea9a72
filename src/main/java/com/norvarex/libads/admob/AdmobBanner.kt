/*
 * Loads an AdMob adaptive banner into a caller's FrameLayout and reports, through a suspending
 * call, whether it loaded. show starts the work on scopeMain, where it builds the request, the
 * view and its listener, then waits on a CompletableDeferred. The listener completes that deferred
 * on either outcome. On success it puts the ad into the frame; on failure it hides the frame. In
 * both cases it updates the model's cached ad. getAdSize supplies the banner width from the screen
 * size in dp.
 */
package com.norvarex.libads.admob

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.norvarex.libads.base.AdNet
import com.norvarex.libads.base.BaseBannerAd
import com.norvarex.libads.base.MyAd

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

class AdmobBanner(adModel: MyAd) : BaseBannerAd(adModel) {


    /**
     * Suspends until the banner either loads or fails. Returns true only if onAdLoaded ran.
     * Returns false at once when the network is not Admob or the id is null.
     */
    override suspend fun show(
        activity: Activity,
        frameLayout: FrameLayout,
        layoutShimmer: Int,
        listener: BaseBannerListener?,
    ): Boolean {
        if (adModel.adNet == AdNet.Admob) {
            adModel.id?.let {
                // The listener writes this before it completes loadResult, so the read after await
                // sees the listener's value.
                var isShowed = false
                val loadResult = CompletableDeferred<Unit>()

                // Suspends, without blocking the calling thread, until the ad listener reports a
                // load result. The load runs on the main thread, which a caller there keeps free.
                scopeMain.launch {
                    // Runs before the request is sent. onAdLoaded later calls removeAllViews on
                    // the frame, which clears whatever this added.
                    loadShimmerNative(activity, frameLayout, layoutShimmer)
                    val extras = Bundle()
                    // The extra is added only when the tag is exactly "collapsible" and a position
                    // is set; otherwise the request carries an empty bundle.
                    if (adModel.tag == "collapsible" && adModel.position != null) {
                        extras.putString(
                            "collapsible",
                            adModel.position
                        )
                    }

                    val adRequest =
                        AdRequest.Builder().addNetworkExtrasBundle(
                            AdMobAdapter::class.java,
                            extras
                        ).build()

                    val adSize: AdSize = getAdSize(activity)
                    val adView = AdView(activity)
                    adView.adUnitId = it
                    adView.visibility = View.VISIBLE
                    adView.setAdSize(adSize)

                    // The view reaches the listener before loading starts, so a BannerListener
                    // holds it and can destroy it even if no load callback ever arrives.
                    listener?.onAdPrepare(adView)

                    adView.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            // Emptying the frame first leaves the ad view as its only child,
                            // whatever was shown before.
                            frameLayout.removeAllViews()
                            frameLayout.addView(adView)
                            adView.visibility = View.VISIBLE
                            // Caching this instance on success and clearing the cache on failure
                            // keeps the model's cached ad matched to the last load result.
                            adModel.setCacheAd(this@AdmobBanner)
                            isShowed = true

                            loadResult.complete(Unit)
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            // On failure the frame is hidden rather than emptied, so its earlier
                            // children stay attached but invisible.
                            frameLayout.visibility = View.GONE
                            adModel.setCacheAd(null)
                            listener?.onAdError()
                            isShowed = false

                            loadResult.complete(Unit)
                        }
                    }
                    // Loading starts only after the listener is attached, so neither callback can
                    // fire before it is in place.
                    adView.loadAd(adRequest)
                }
                // Resumes after the first of the two callbacks. If neither ever runs, this stays
                // suspended until the coroutine is cancelled.
                loadResult.await()
                return isShowed
            }

        }
        return false
    }

    /**
     * Converts the screen width from pixels to dp, the unit the adaptive size call takes. For
     * example, 1080 px at density 2.75 gives 392.7, which toInt truncates to 392.
     */
    private fun getAdSize(activity: Activity): AdSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels
        val density = outMetrics.density

        val adWidth = (widthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }
}
