/*
 * Interstitial step in front of the recent-files list. setupComponent gives the base class a
 * placement key, an intent for RecentActivity, a colour, loading text and the splash background.
 */
package core.pdf.ads_activity;

import android.content.Context;
import android.content.Intent;

import com.core.pdf.reader.R;
import com.lib.language.utils.LocaleHelper;

import core.activities.AdInterstitialNextActivity;
import core.pdf.app_activity.RecentActivity;

public class GoToRecentActivity extends AdInterstitialNextActivity {

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LocaleHelper.onAttach(baseContext));
    }

    @Override
    public Component setupComponent() {
        Intent mIntent = new Intent(GoToRecentActivity.this, RecentActivity.class);
        return new Component("Recent_Inter_29-1-21", mIntent, R.color.colorBlack, getString(R.string.loading_content_ads), R.drawable.bg_splash);
    }
}
