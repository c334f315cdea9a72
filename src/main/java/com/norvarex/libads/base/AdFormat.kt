/*
 * Lists the kinds of ad format the ad code can refer to.
 */
package com.norvarex.libads.base

enum class AdFormat {
    Open, Full, Native, Banner, Other
}
