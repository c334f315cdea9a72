/*
 * Language picker screen that applies the saved locale, fills its ad slot according to
 * Config.typeAdLanguage, may preload a full-screen ad, and broadcasts a language change when done.
 * In initAds, type 1 reuses the native ad cached by SplashActivity or loads one, type 2 shows a
 * banner through the norvarex AdManager, and any other value loads a banner through the app's ad
 * manager. startAndFinish then opens either LanguageGoToHome, which names the same full-screen
 * placement as the preload, or HomeActivity directly.
 */
package core.pdf.ads_activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.core.pdf.reader.R
import com.lib.language.activity.SelectLanguageScreen
import com.lib.language.utils.LocaleHelper
import core.ads.objects.MyAd
import core.ads.objects.TeamAdZone
import core.config.Config
import core.pdf.app.MyApp
import core.pdf.app_activity.HomeActivity

class ImplementSelectLanguageActivity : SelectLanguageScreen() {
    companion object {
        const val IS_FROM_SETTING = "IS_FROM_SETTING"
    }

    /**
     * Wrapping the base context through LocaleHelper makes the chosen language apply to this
     * screen from its first inflation.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(LocaleHelper.onAttach(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.language)
    }

    override fun colorTitleAndButtonToolbar(): Int {
        return my.core.R.color.colorWhile
    }

    override fun initAds() {
        val myApp = application as MyApp
        if (Config.typeAdLanguage == 1L) {
            if (SplashActivity.cacheNativeAd != null) {
                myApp.getAdManager(this)
                    .showAdCachedToView(SplashActivity.cacheNativeAd!!, getLayoutAds() as ViewGroup) {
                    }
            } else {
                myApp.getAdManager(this).loadAndShowAdToView(
                    "PDFView_Native_SelectLanguage_Bottom_170323",
                    getLayoutAds() as ViewGroup, TeamAdZone(this)
                ) { ad: MyAd? -> }
            }
        } else if (Config.typeAdLanguage == 2L) {
            com.norvarex.libads.AdManager.instance.show(
                this,
                "banner_bottom_language", getLayoutAds() as FrameLayout
            )
        } else {
            myApp.getAdManager(this).loadAndShowAdToView(
                "PDFView_Banner_Home_Language_220223",
                getLayoutAds() as ViewGroup, TeamAdZone(this)
            ) { ad: MyAd? -> }
        }

        // The preload runs only when the screen was not opened from settings (extra absent or
        // false) and Config allows the interstitial; the loaded ad passed to the callback is
        // ignored.
        if (!intent.getBooleanExtra(IS_FROM_SETTING, false)) {
            if (Config.isAllowShowInterAfterLanguage)
                myApp.getAdManager(this).loadAdToCache(
                    "PDFView_Full_LanguageGoToHome_170223",
                    null
                ) { ad: MyAd? -> }
        }
    }

    override fun startAndFinish() {
        // finish only marks the activity to close, so its context still works for the broadcast
        // and startActivity calls that follow in this method; sendBroadcast is system-wide, so
        // receivers registered through LocalBroadcastManager do not get that action.
        finish()

        // Phát sự kiện
        sendBroadcast(Intent("ACTION_CHANGE_LANGUAGE"))

        // With interstitials allowed, the next screen is LanguageGoToHome tagged with the change
        // action whatever the entry point; otherwise HomeActivity gets the action only when opened
        // from settings.
        if (Config.isAllowShowInterAfterLanguage) {
            val nextIntent = Intent(this, LanguageGoToHome::class.java)
            nextIntent.action = "ACTION_CHANGE_LANGUAGE"
            startActivity(nextIntent)
        } else {
            val nextIntent = Intent(this, HomeActivity::class.java)
            if (intent.getBooleanExtra(IS_FROM_SETTING, false)) {
                nextIntent.action = "ACTION_CHANGE_LANGUAGE"
            }
            startActivity(nextIntent)
        }
    }
}
