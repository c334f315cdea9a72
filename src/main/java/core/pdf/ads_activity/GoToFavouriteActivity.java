/*
 * Interstitial step in front of the favourites list. setupComponent gives the base class a
 * placement key, an intent that opens FavouriteActivity, a colour, loading text and the splash
 * background.
 */
package core.pdf.ads_activity;

import android.content.Context;
import android.content.Intent;

import com.core.pdf.reader.R;
import com.lib.language.utils.LocaleHelper;

import core.activities.AdInterstitialNextActivity;
import core.pdf.app_activity.FavouriteActivity;

public class GoToFavouriteActivity extends AdInterstitialNextActivity {

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LocaleHelper.onAttach(baseContext));
    }

    @Override
    public Component setupComponent() {
        Intent mIntent = new Intent(GoToFavouriteActivity.this, FavouriteActivity.class);
        return new Component("Favourite_Inter_29-1-21", mIntent, R.color.coblack, getString(R.string.loading_content_ads), R.drawable.bg_splash);
    }
}
