/*
 * Lifecycle and result states that ad loads and shows report.
 */
package core.ads.enums;

/**
 * States an ad reports to its OnAdStateEvent listener.
 */
public enum AdState {
    Init, Loaded, Show, Dismiss, Done, Error, Not_Instanceof, AdClick
}
