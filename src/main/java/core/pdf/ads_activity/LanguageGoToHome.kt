/*
 * Transition screen shown after a language change: it applies the saved locale, tells its base
 * class which full-screen placement to show and that HomeActivity follows, and posts a local done
 * broadcast when destroyed.
 */
package core.pdf.ads_activity

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.core.pdf.reader.R
import com.lib.language.utils.LocaleHelper
import core.activities.AdInterstitialNextActivity
import core.pdf.app_activity.HomeActivity

class LanguageGoToHome : AdInterstitialNextActivity() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(LocaleHelper.onAttach(base))
    }

    /**
     * The placement name matches the one preloaded in ImplementSelectLanguageActivity; the other
     * arguments give the text color, loading message and background.
     */
    override fun setupComponent(): Component {
        return Component(
            "PDFView_Full_LanguageGoToHome_170223",
            Intent(this, HomeActivity::class.java),
            R.color.coblack,
            getString(R.string.loading_app_ads),
            R.drawable.bg_splash
        )
    }

    /**
     * Sent through LocalBroadcastManager after super.onDestroy, so only receivers registered
     * locally in this process hear ACTION_OPEN_HOME_DONE.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ACTION_OPEN_HOME_DONE"))
    }
}
