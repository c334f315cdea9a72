package com.norvarex.libads.base

/**
 * Root of the library's ads; each ad is built from its entry of the ad list.
 */
abstract class BaseAd(val adModel: MyAd)
