/*
 * Entry screen for a file opened from another app. onCreate sets the static IS_ANOTHER_APP flag
 * and MyApp.INTER_IS_SHOWING, and logs a tracking event. setupComponent passes the incoming data
 * URI to PDFActivity with the out-of-app extra. onDestroy clears INTER_IS_SHOWING.
 * BackFromPDFReaderActivity reads IS_ANOTHER_APP to send the user back to HomeActivity.
 */
package core.pdf.ads_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.core.pdf.reader.R;
import com.lib.language.utils.LocaleHelper;

import core.activities.AdInterstitialNextActivity;
import core.config.Config;
import core.pdf.app.MyApp;
import core.pdf.app_activity.PDFActivity;
import core.utils.MyCache;

public class SplashOpenFileFronAnotherActivity extends AdInterstitialNextActivity {
    /**
     * Set to true in onCreate and not reset in this file, so once set it stays true for the rest
     * of the process.
     */
    public static boolean IS_ANOTHER_APP = false;
    public final static String TAG_OPEN_FROM_OUT_APP = "is_open_from_out_app";

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LocaleHelper.onAttach(baseContext));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IS_ANOTHER_APP = true;
        MyApp.INTER_IS_SHOWING = true;
        getAdApp().TrackingFirebase("open_from_other_app");
    }

    @Override
    public Component setupComponent() {
        Intent mIntent = new Intent(SplashOpenFileFronAnotherActivity.this, PDFActivity.class);
        // Copies only the data URI, not the other extras, unlike GoToOpenFileActivity.
        mIntent.setData(getIntent().getData());
        mIntent.putExtra(TAG_OPEN_FROM_OUT_APP, true);
        // The cached value named isAllowShowOpen takes priority. Config.isAllowShowOpen is used
        // only as the fallback.
        final boolean isAllowShowOpen = MyCache.getBooleanValueByName(this, "isAllowShowOpen", Config.isAllowShowOpen);
        String idAdResult = "Ad_Open_App";

        // If true, the open-from-other-app key is used. If false, Ad_Open_App stays as the key.
        if (isAllowShowOpen) {
            idAdResult = "PDFView_Open_OpenFromOtherApp_200223";
        }

        return new Component(idAdResult, mIntent, R.color.colorBlack, getString(R.string.loading_app_ads), R.drawable.bg_splash);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate so it does not stay set after this screen is gone.
        MyApp.INTER_IS_SHOWING = false;
    }

}
