/* Stand-in for Google Mobile Ads SDK (not served here): InitializationStatus, the token handed to
 * the initialisation listener (no mediation adapters here). */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
