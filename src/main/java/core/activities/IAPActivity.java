/*
 * Presents a purchase screen for a single in-app product and records ownership after payment.
 * onCreate styles the layout from the abstract getters and shows a toast and closes when offline.
 * It then opens an IapConnector for the product from getProductID and shows a loading dialog.
 * mPurchaseServiceListener hides the dialog when the product's price arrives and wires the buy
 * button. On purchase or restore it stores a true flag under the SKU in MyCache; a purchase also
 * opens the getClassMain screen. onDestroy detaches the listener.
 */
package core.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aemerse.iap.BillingClientConnectionListener;
import com.aemerse.iap.DataWrappers;
import com.aemerse.iap.IapConnector;
import com.aemerse.iap.PurchaseServiceListener;
import com.bumptech.glide.Glide;

import core.app.AdApp;
import core.utils.MyCache;
import core.utils.MyConnection;

import java.util.Arrays;
import java.util.Map;

import my.core.R;

public abstract class IAPActivity extends AppCompatActivity {

    private ProgressDialog dialog;
    private IapConnector mIapConnector;
    private AdApp adApp;
    /**
     * Set on the first price update that contains the product, so the button is wired only once.
     */
    private boolean isInitPurchase;
    TextView purchaseButton;
    TextView id_iap_title, id_iap_des;
    ImageView imv_logo_iap, imv_ic_close;


    protected void showLoading() {
        // The dialog is created in onCreate; before that, showing does nothing.
        if (dialog != null)
            dialog.show();
    }

    protected void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Removes the listener so price or purchase callbacks stop reaching this finished
        // activity.
        mIapConnector.removePurchaseListener(mPurchaseServiceListener);
        super.onDestroy();
    }

    private void dismissProgressDialog() {
        // Any exception from dismissing, including one from a null dialog, is ignored so teardown
        // continues.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdApp.EventFirebase(IAPActivity.this, "remove_ads_open");
        setContentView(R.layout.team_layout_iap_activity);

        ImageView background = findViewById(R.id.imv_bg);
        // For getDBackground, getButtonPayTextColor and getButtonPayBackground, -1 means keep the
        // layout default.
        if (getDBackground() != -1)
            Glide.with(this).load(getDBackground()).into(background);

        adApp = (AdApp) this.getApplication();
        purchaseButton = findViewById(R.id.purchaseButton);
        if (getButtonPayTextColor() != -1)
            purchaseButton.setTextColor(getResources().getColor(getButtonPayTextColor()));
        if (getButtonPayBackground() != -1)
            purchaseButton.setBackgroundResource(getButtonPayBackground());
        // finish() only schedules closing; the rest of onCreate still runs, so the views, dialog
        // and connector are still set up.
        if (!MyConnection.isOnline(this)) {
            Toast.makeText(this, "You're not connect to Internet!", Toast.LENGTH_SHORT).show();
            finish();
        }
        dialog = new ProgressDialog(this);
        id_iap_title = findViewById(R.id.id_iap_title);
        id_iap_des = findViewById(R.id.id_iap_des);
        id_iap_des.setText(getDescription());
        id_iap_title.setText(getProductTitle());
        imv_logo_iap = findViewById(R.id.imv_logo_iap);
        imv_ic_close = findViewById(R.id.ic_close);
        imv_ic_close.setImageResource(getImageResIcClose());
        id_iap_des.setTextColor(getResources().getColor(getDesTextColor()));
        if (imv_logo_iap != null)
            imv_logo_iap.setImageResource(getImageLogoIAP());

        findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdApp.EventFirebase(IAPActivity.this, "remove_ads_click_close");
                IAPActivity.this.onBackPressed();
            }
        });

        dialog.setMessage("Loading data, please wait.");

        // Only the product from getProductID is passed, in the first list; the other two lists are
        // empty.
        mIapConnector = new IapConnector(this, Arrays.asList(getProductID()), Arrays.asList(), Arrays.asList());

        // Listener in case you want to track when a billing event has occurred
        mIapConnector.addBillingClientConnectionListener(new BillingClientConnectionListener() {
            @Override
            public void onConnected(boolean status, int billingResponseCode) {

            }
        });

        mIapConnector.addPurchaseListener(mPurchaseServiceListener);

        // The dialog stays up until onPricesUpdated delivers details for the product.
        showLoading();
    }

    private PurchaseServiceListener mPurchaseServiceListener = new PurchaseServiceListener() {
        @Override
        public void onPricesUpdated(Map<String, DataWrappers.ProductDetails> iapKeyPrices) {
            DataWrappers.ProductDetails productDetailsInApp = iapKeyPrices.get(getProductID());
            // Returns on repeat updates or when this update lacks the product, leaving the dialog
            // showing until a matching update arrives.
            if (isInitPurchase || productDetailsInApp == null) return;
            isInitPurchase = true;
            hideLoading();

            if (iapKeyPrices.containsKey(getProductID())) {
                id_iap_title.setText(getProductTitle());
                id_iap_des.setText(getDescription());
                // The button shows the store's formatted price; clicking it logs an event and
                // starts the purchase flow.
                purchaseButton.setText(productDetailsInApp.getPrice());
                findViewById(R.id.purchaseButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdApp.EventFirebase(IAPActivity.this, "remove_ads_click_purchase");
                        mIapConnector.purchase(IAPActivity.this, getProductID());
                    }
                });
            } else {
                setFail();
            }

        }

        @Override
        public void onProductPurchased(DataWrappers.PurchaseInfo purchaseInfo) {
            // Stores true under the purchased SKU in MyCache, then goes to the main screen.
            MyCache.putBooleanValueByName(IAPActivity.this, purchaseInfo.getSku(), true);
            purchasedToGoMain();
        }

        @Override
        public void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo) {
            // A restore only records the flag; it does not navigate, so the user stays on this
            // screen.
            MyCache.putBooleanValueByName(IAPActivity.this, purchaseInfo.getSku(), true);
        }
    };

    private void purchasedToGoMain() {
        Toast.makeText(this, getString(R.string.done_inapp), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(IAPActivity.this, getClassMain());
        // NEW_TASK with CLEAR_TOP clears activities above an existing main-screen instance in its
        // task, and finish() then closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        finish();
    }

    private void setFail() {
        // Replaces any click handler so a tap reports the error and closes the screen.
        findViewById(R.id.purchaseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(IAPActivity.this, getString(R.string.error_in_ap), Toast.LENGTH_SHORT).show();
                IAPActivity.this.finish();
            }
        });
    }

    /**
     * Resource id for the background image, or -1 to leave it unset.
     */
    protected abstract int getDBackground();

    protected abstract String getProductID();

    protected abstract String getProductTitle();

    protected abstract String getDescription();

    protected abstract Class<?> getClassMain();

    protected abstract int getImageResIcClose();

    protected abstract int getImageLogoIAP();

    protected abstract int getDesTextColor();

    protected abstract int getButtonPayTextColor();

    protected abstract int getButtonPayBackground();
}
