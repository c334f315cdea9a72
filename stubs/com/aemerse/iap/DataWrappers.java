/* Stand-in for the com.aemerse.iap billing wrapper (not served here): DataWrappers, the product
 * details and purchase info the store reports. */
package com.aemerse.iap;

public final class DataWrappers {
    public static final class ProductDetails {
        private final String price;

        public ProductDetails(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }
    }

    public static final class PurchaseInfo {
        private final String sku;

        public PurchaseInfo(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }
    }
}
