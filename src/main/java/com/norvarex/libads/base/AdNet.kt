/*
 * Lists the ad networks that ads can be tagged with.
 */
package com.norvarex.libads.base

enum class AdNet {
    Admob, MAX, Other
}
