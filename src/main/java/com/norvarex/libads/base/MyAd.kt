/*
 * Holds one ad-list entry together with its cached ad. setCacheAd replaces the cache outright, and
 * null clears it.
 */
package com.norvarex.libads.base

/**
 * One entry of the library's ad list: its name, format, network, unit id, tag and position. It
 * keeps the ad last loaded for it (null after a failed load).
 */
class MyAd(
    val name: String,
    val format: AdFormat,
    val adNet: AdNet,
    val id: String?,
    val tag: String?,
    val position: String?
) {
    private var cache: BaseAd? = null

    fun setCacheAd(ad: BaseAd?) {
        cache = ad
    }
}
