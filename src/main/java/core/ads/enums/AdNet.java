/*
 * Ad networks. Of these, AdManager routes only Admob to a loader.
 */
package core.ads.enums;

/**
 * Ad networks. Each name equals the "ad_network" string of the ads config.
 */
public enum AdNet {
    Null, Admob, Cross
}
