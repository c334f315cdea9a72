/* Stand-in for the com.aemerse.iap billing wrapper (not served here): IapConnector, a store that
 * connects, prices each product key it was given and answers every purchase unpaid. Only a test's
 * own grantPurchaseForTests(sku) makes a product bought. */
package com.aemerse.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IapConnector {
    private static final Set<String> grantedSkus = new HashSet<>();
    private static Context grantsApplication;

    private final Context application;
    private final List<String> productKeys = new ArrayList<>();
    private final List<PurchaseServiceListener> purchaseListeners = new ArrayList<>();

    public IapConnector(Context context, List<String> nonConsumableKeys, List<String> consumableKeys,
                        List<String> subscriptionKeys) {
        application = context.getApplicationContext();
        productKeys.addAll(nonConsumableKeys);
        productKeys.addAll(consumableKeys);
        productKeys.addAll(subscriptionKeys);
        // Grants belong to the running application: a new one (e.g. the next test's) has none.
        if (grantsApplication != application) {
            if (grantsApplication != null) grantedSkus.clear();
            grantsApplication = application;
        }
    }

    /** Test hook, called only by tests: this application's store then reports sku bought. */
    public static void grantPurchaseForTests(String sku) {
        grantedSkus.add(sku);
    }

    /** Connected (true, response code 0 = OK), on the main looper. */
    public void addBillingClientConnectionListener(BillingClientConnectionListener listener) {
        // No billing service is contacted: the connection always reports success, whereas the
        // library reports what Google Play Billing answers.
        post(() -> listener.onConnected(true, 0));
    }

    /** The listener gets a price ("1.99 USD") for every product key, then a restore of each granted one. */
    public void addPurchaseListener(PurchaseServiceListener listener) {
        purchaseListeners.add(listener);
        Map<String, DataWrappers.ProductDetails> prices = new LinkedHashMap<>();
        for (String key : productKeys) {
            prices.put(key, new DataWrappers.ProductDetails("1.99 USD"));
        }
        post(() -> {
            if (!purchaseListeners.contains(listener)) return;
            listener.onPricesUpdated(prices);
            for (String key : productKeys) {
                if (isGranted(key)) listener.onProductRestored(new DataWrappers.PurchaseInfo(key));
            }
        });
    }

    public void removePurchaseListener(PurchaseServiceListener listener) {
        purchaseListeners.remove(listener);
    }

    /** Unpaid (no event) unless a test granted sku: then purchased, on the main looper. */
    public void purchase(Activity activity, String sku) {
        // The activity is ignored and no purchase screen opens, unlike the library, which starts
        // the Google Play purchase flow on it.
        if (!isGranted(sku)) {
            Log.i("IapConnector", "Purchase of " + sku + " not paid: the stand-in store answers unpaid");
            return;
        }
        post(() -> {
            for (PurchaseServiceListener listener : new ArrayList<>(purchaseListeners)) {
                listener.onProductPurchased(new DataWrappers.PurchaseInfo(sku));
            }
        });
    }

    private boolean isGranted(String sku) {
        return productKeys.contains(sku) && grantsApplication == application && grantedSkus.contains(sku);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
