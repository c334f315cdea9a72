/*
 * Launch screen built on the base splash activity. setupComponent chooses the next screen and the
 * ad key. On first launch it goes to ImplementSelectLanguageActivity with EXTRA_IS_FROM_SPLASH,
 * and otherwise it goes to HomeActivity. onCreate can preload a native ad for the language screen
 * into the static cacheNativeAd. onDestroy sends a local ACTION_OPEN_HOME_DONE broadcast when this
 * is not the first launch.
 */
package core.pdf.ads_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.core.pdf.reader.R;
import com.lib.language.activity.SelectLanguageScreen;
import com.lib.language.utils.LocaleHelper;

import core.activities.AdInterstitalSplashActivity;
import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdState;
import core.ads.objects.MyAd;
import core.config.Config;
import core.pdf.app_activity.HomeActivity;

public class SplashActivity extends AdInterstitalSplashActivity {

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LocaleHelper.onAttach(baseContext));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preloads only on first launch with Config.typeAdLanguage equal to 1. With the default
        // value of 0, nothing is loaded.
        if(SelectLanguageScreen.Companion.getPrefIsFirstTimeLaunch(this) && Config.typeAdLanguage == 1){
            getAdApp().getAdManager(this).loadAdToCache("PDFView_Native_SelectLanguage_Bottom_170323", null, new OnAdStateEvent() {
                @Override
                public void onEventAdState(MyAd myAd) {
                    // Stores the ad only when its state is Loaded. Any other state leaves
                    // cacheNativeAd unchanged, which may mean it stays null.
                    if(myAd.getAdState() == AdState.Loaded){
                        cacheNativeAd = myAd;
                    }
                }
            });
        }
    }

    /**
     * Static, so it outlives this activity and other classes can read it. It stays null until a
     * preload succeeds.
     */
    public static MyAd cacheNativeAd;

    @Override
    protected Component setupComponent() {
        Intent mIntent = new Intent(SplashActivity.this, HomeActivity.class);
        if (SelectLanguageScreen.Companion.getPrefIsFirstTimeLaunch(this)) {
            mIntent = new Intent(SplashActivity.this, ImplementSelectLanguageActivity.class);
            mIntent.putExtra("EXTRA_IS_FROM_SPLASH",true);
        }
        String idAdResult = "PDFView_Open_Splash_200223";
        // Example: with isAllowShowInterSplash true on a later launch, the key switches to the
        // inter one. On first launch the open key is kept, whatever the flag says.
        if (Config.isAllowShowInterSplash && !SelectLanguageScreen.Companion.getPrefIsFirstTimeLaunch(this)) {
            idAdResult = "PDFView_Inter_Splash_070823";
        }

        return new Component(idAdResult, mIntent, true,
                getString(R.string.loading_app_ads), R.drawable.bg_splash);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No broadcast on first launch, because in that case the next screen is the language
        // picker, not home.
        if (!SelectLanguageScreen.Companion.getPrefIsFirstTimeLaunch(this)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_OPEN_HOME_DONE"));
        }
    }
}
