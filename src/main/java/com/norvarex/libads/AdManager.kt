/*
 * Loads a fixed ad list from a JSON asset into memory and, on request, shows the entry whose name
 * matches a placement. One shared instance holds the list, so initListAd must run before show
 * finds anything. Showing builds a fresh AdmobBanner for the matching entry and launches its show
 * in that banner's main scope, passing a loading layout and a listener.
 */
package com.norvarex.libads

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.norvarex.libads.admob.AdmobBanner
import com.norvarex.libads.admob.BannerListener
import com.norvarex.libads.base.AdFormat
import com.norvarex.libads.base.AdNet
import com.norvarex.libads.base.MyAd
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class AdManager {
    companion object {
        /**
         * One shared manager holds the list for the whole process.
         */
        val instance: AdManager = AdManager()
    }

    private var ads: List<MyAd> = emptyList()

    /**
     * Reads the ad list shipped in assets/libads.json: an array of objects with name, format,
     * network, id, tag and position. Unknown format or network names map to Other.
     */
    fun initListAd(context: Context) {
        // The whole asset is read into a string and the reader is closed by use. A missing asset
        // or bad JSON throws from here.
        val json = context.assets.open("libads.json").bufferedReader().use { it.readText() }
        val array = JSONArray(json)
        ads = (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            MyAd(
                item.getString("name"),
                AdFormat.entries.firstOrNull { it.name == item.optString("format") } ?: AdFormat.Other,
                AdNet.entries.firstOrNull { it.name == item.optString("network") } ?: AdNet.Other,
                item.stringOrNull("id"),
                item.stringOrNull("tag"),
                item.stringOrNull("position")
            )
        }
    }

    /**
     * isNull is true both for an absent key and for a JSON null, so either case gives null rather
     * than a string.
     */
    private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

    /**
     * Shows the ad named placement in frameLayout. Only AdMob banners are shown; any other or
     * unknown name leaves the frame as it is. The banner's show runs in its main-thread scope.
     */
    fun show(activity: Activity, placement: String, frameLayout: FrameLayout) {
        // When names repeat, the first matching entry is used.
        val ad = ads.firstOrNull { it.name == placement } ?: return
        if (ad.format == AdFormat.Banner && ad.adNet == AdNet.Admob) {
            val banner = AdmobBanner(ad)
            banner.scopeMain.launch {
                banner.show(activity, frameLayout, R.layout.libads_loading, BannerListener())
            }
        }
    }
}
