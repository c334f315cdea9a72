/*
 * Ad formats. Null is the value used when no format matches.
 */
package core.ads.enums;

/**
 * Ad formats. Each name equals the "ad_format" string of the ads config.
 */
public enum AdFormat {
    Null, Banner, Native, Interstitial, Reward, Open, Reward_Interstitial
}
