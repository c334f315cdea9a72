/*
 * Gives the base purchase screen its settings. HomeActivity is the main screen class, and the
 * product ID is read from app metadata under com.module.REMOVE_AD. The remaining methods supply
 * drawables, colours and texts for the pay button, background, description, logo and close icon.
 */
package core.pdf.ads_activity;

import android.content.Context;

import com.core.pdf.reader.R;
import com.lib.language.utils.LocaleHelper;

import core.activities.IAPActivity;
import core.pdf.app_activity.HomeActivity;
import core.utils.MyCache;

public class MyIAPActivity extends IAPActivity {
    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LocaleHelper.onAttach(baseContext));
    }

    @Override
    protected Class<?> getClassMain() {
        return HomeActivity.class;
    }

    @Override
    protected String getProductID() {
        // The product ID comes from a metadata entry, not from code, so changing the product means
        // editing that entry.
        return MyCache.getStringMetadata(this,"com.module.REMOVE_AD");
    }

    @Override
    protected int getButtonPayBackground() {
        return R.drawable.btn_pay;
    }

    @Override
    protected int getButtonPayTextColor() {
        return R.color.trang;
    }

    @Override
    protected int getDBackground() {
        return R.drawable.imv_bg_iap;
    }

    @Override
    protected int getDesTextColor() {
        return R.color.colorBlack;
    }

    @Override
    protected String getDescription() {
        // Returns five spaces, not an empty string. getProductTitle does the same.
        return "     ";
    }

    @Override
    protected int getImageLogoIAP() {
        // Returns 0 rather than a drawable ID.
        return 0;
    }

    @Override
    protected int getImageResIcClose() {
        return my.core.R.drawable.btn_close_iap;
    }

    @Override
    protected String getProductTitle() {
        return "     ";
    }
}
