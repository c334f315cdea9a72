/* Stand-in for the com.aemerse.iap billing wrapper (not served here): BillingClientConnectionListener. */
package com.aemerse.iap;

public interface BillingClientConnectionListener {
    void onConnected(boolean status, int billingResponseCode);
}
