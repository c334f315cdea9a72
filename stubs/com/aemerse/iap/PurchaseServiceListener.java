/* Stand-in for the com.aemerse.iap billing wrapper (not served here): PurchaseServiceListener. */
package com.aemerse.iap;

import java.util.Map;

public interface PurchaseServiceListener {
    void onPricesUpdated(Map<String, DataWrappers.ProductDetails> iapKeyPrices);

    void onProductPurchased(DataWrappers.PurchaseInfo purchaseInfo);

    void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo);
}
