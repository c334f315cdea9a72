/*
 * Starts the app's ad activities and follows where they lead: the splash with and without consent,
 * the interstitial bridge to Recent, the exit screen and the remove-ads purchase screen. Each test
 * builds an activity and drains the looper for a set span of simulated time. It then checks
 * dialogs, started intents, toasts and values stored through MyCache. Config.CONFIG_ADS is
 * overwritten with an empty list, a failing ad or a reward ad in place of the fetched list.
 */
package core.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aemerse.iap.IapConnector;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import core.CoreTest;
import core.config.Config;
import core.pdf.ads_activity.GoToRecentActivity;
import core.pdf.ads_activity.ImplementSelectLanguageActivity;
import core.pdf.ads_activity.InterstitalExitActivity;
import core.pdf.ads_activity.MyIAPActivity;
import core.pdf.ads_activity.SplashActivity;
import core.pdf.app_activity.HomeActivity;
import core.pdf.app_activity.RecentActivity;
import core.utils.GoogleMobileAdsConsentManager;
import core.utils.GuideConsentDialog;
import core.utils.MyCache;

import my.core.R;

/** The ad screens of core.activities, through the app's own subclasses. */
public class AdScreensTest extends CoreTest {
    private static final String HOME = HomeActivity.class.getName();

    /**
     * setup runs the full create, start and resume sequence and returns the live activity.
     */
    private <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** First launch: the consent guide, the consent form, the splash open ad, then the language screen. */
    @Test
    public void splashFirstLaunchGoesThroughConsentAndAdToLanguage() {
        start(SplashActivity.class);
        // One second of simulated time brings the splash to its consent step, and no screen is
        // started while the guide is up.
        idle(1000);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideConsentDialog && guide.isShowing());
        assertNull(next());
        // The guide's button dismisses it and asks for the form; idle(0) then runs the rest of the
        // chain, which ends at the language screen.
        guide.findViewById(R.id.core_btn_consent).performClick();
        idle(0);
        assertTrue(GoogleMobileAdsConsentManager.getInstance(app).canRequestAds());
        assertEquals(1, MyCache.getIntValueByName(app, "ad_02"));
        assertEquals(ImplementSelectLanguageActivity.class.getName(), next());
    }

    /** Later launches go Home, with no guide once it was seen: after the ad, a closed reward ad, with no ad, and when every ad fails. */
    @Test
    public void splashLaterLaunchGoesHomeWithOrWithoutAd() {
        // Marks the first launch as done in the language screen's preferences, so the splash heads
        // to Home instead of the language screen.
        app.getSharedPreferences("language_prefs", 0).edit().putBoolean("KEY_FIRST_TIME_LAUNCH", false).commit();
        // With consent already stored, the guide must not appear on any of the runs below.
        MyCache.putBooleanValueByName(app, "TAG_CONSENT_GOOGLE", true);
        // Four ad lists for the splash placement: the fetched one, a reward ad, none, and an open
        // ad with a malformed unit id. Every run must still reach Home.
        for (String ads : asList(Config.CONFIG_ADS, "[" + ad("PDFView_Open_Splash_200223", "Reward", 1, "r", "ca-app-pub-1/1", "") + "]",
                "[]", "[" + ad("PDFView_Open_Splash_200223", "Open", 1, "s", "bad", "") + "]")) {
            Config.CONFIG_ADS = ads;
            start(SplashActivity.class);
            idle(1000);
            assertFalse(ShadowDialog.getLatestDialog() instanceof GuideConsentDialog);
            assertEquals(HOME, next());
        }
        assertEquals(1, MyCache.getIntValueByName(app, "ad_02"));
    }

    /** GoToRecentActivity opens Recent once its interstitial has loaded, and also when the placement has no ad. */
    @Test
    public void nextScreenMovesOnWithAndWithoutAd() {
        Activity screen = start(GoToRecentActivity.class);
        // With only idle(0), Recent is already started and the bridge is finishing, so the load
        // and the move on need no simulated delay.
        idle(0);
        assertEquals(RecentActivity.class.getName(), next());
        assertTrue(screen.isFinishing());
        assertEquals(1, MyCache.getIntValueByName(app, "ad_10"));
        // With an empty ad list the bridge must still move on, given 500 ms of simulated time.
        Config.CONFIG_ADS = "[]";
        start(GoToRecentActivity.class);
        idle(500);
        assertEquals(RecentActivity.class.getName(), next());
    }

    /**
     * Exit: the banner shows while asking; No closes the screen; Yes shows the farewell layout. Its
     * 2.5-s timer (HOME intent, then System.exit) is left unrun.
     */
    @Test
    public void exitShowsBannerThenNoClosesAndYesSaysFarewell() {
        Activity screen = start(InterstitalExitActivity.class);
        idle(0);
        ViewGroup frame = screen.findViewById(R.id.frame_adx);
        // isShown is true only when the frame and all its parents are visible.
        assertTrue(frame.isShown());
        // The AdView is the frame's last child, added after whatever the frame held first.
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof AdView);
        screen.findViewById(R.id.btn_no_exit).performClick();
        assertTrue(screen.isFinishing());

        // A second instance is needed for the Yes path, because the first is finishing.
        screen = start(InterstitalExitActivity.class);
        screen.findViewById(R.id.btn_yes_exit).performClick();
        // Yes replaces the content view, so the button can no longer be found.
        assertNull(screen.findViewById(R.id.btn_yes_exit));
        TextView farewell = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(com.core.pdf.reader.R.string.pdf_bye), farewell.getText().toString());
    }

    /** Remove ads: the store's price shows, a purchase click stays unpaid; offline, a toast and the screen closes. */
    @Test
    public void iapShowsPriceStaysUnpaidAndClosesOffline() {
        Activity screen = start(MyIAPActivity.class);
        idle(0);
        TextView pay = screen.findViewById(R.id.purchaseButton);
        // The purchase button shows the price the store returned for the product.
        assertEquals("1.99 USD", pay.getText().toString());
        // Without a granted purchase, the click leaves remove_ads unset, keeps the screen open and
        // starts nothing.
        pay.performClick();
        idle(0);
        assertFalse(MyCache.getBooleanValueByName(app, "remove_ads"));
        assertFalse(screen.isFinishing());
        assertNull(next());

        // With no active network, the next screen shows a toast and finishes during setup, before
        // any idle.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen = start(MyIAPActivity.class);
        assertEquals("You're not connect to Internet!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** A bought remove-ads SKU: the purchase is stored, Home opens, and placements get no ad. */
    @Test
    public void boughtSkuIsStoredAndStopsAds() {
        // Marks the remove_ads product as owned, so the store reports it as bought.
        IapConnector.grantPurchaseForTests("remove_ads");
        Activity screen = start(MyIAPActivity.class);
        idle(0);
        screen.findViewById(R.id.purchaseButton).performClick();
        idle(0);
        assertTrue(MyCache.getBooleanValueByName(app, "remove_ads"));
        assertEquals(HOME, next());
        // Once remove_ads is stored, any placement fails at once with a single last Error that
        // carries no ad id.
        app.getAdManager(screen).loadAdToCache("Recent_Inter_29-1-21", null, record);
        assertEquals(asList("null:Error:last"), events);
    }
}
