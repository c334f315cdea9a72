/*
 * Abstract banner ad that can put a loading placeholder into a container and leaves the real
 * display to subclasses. Display goes through a suspending show call that reports back through an
 * optional listener.
 */
package com.norvarex.libads.base

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseBannerAd(adModel: MyAd) : BaseAd(adModel) {

    /**
     * Cancelling scopeMain cancels every coroutine launched in it, since they all share this one
     * Job and run on the main dispatcher.
     */
    private val job = Job()
    val scopeMain = CoroutineScope(Dispatchers.Main + job)

    interface BaseBannerListener {
        fun onAdPrepare(objects: Any?)
        fun onAdError()
    }

    /**
     * Inflates resource with no parent, clears the container and adds the placeholder as its only
     * child; the view is returned so the caller can remove or replace it later.
     */
    fun loadShimmerNative(activity: Activity, viewLayout: FrameLayout, resource: Int): View {
        val viewLoading = LayoutInflater.from(activity).inflate(resource, null)
        viewLayout.removeAllViews()
        viewLayout.addView(viewLoading)
        return viewLoading
    }

    /**
     * The listener defaults to null, so callers may skip callbacks.
     */
    abstract suspend fun show(
        activity: Activity, frameLayout: FrameLayout, layoutShimmer: Int,
        listener: BaseBannerListener? = null
    ): Boolean
}
