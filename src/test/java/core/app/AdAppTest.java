/*
 * Checks what the app does at start and when it returns to the foreground. beforeConfigLoads puts
 * values unlike the defaults into Config and clears OneSignal's app id, so each assertion of
 * startLoadsRemoteConfigDefaults can pass only if the defaults XML was written over them. The
 * open-ad test drives the process-wide lifecycle by hand. It ends by destroying its activity,
 * because the ad manager keeps observing the process in later tests.
 */
package core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.onesignal.OneSignal;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import core.CoreTest;
import core.ads.enums.AdFormat;
import core.ads.objects.MyAd;
import core.config.Config;
import core.utils.MyCache;

public class AdAppTest extends CoreTest {

    /** Config holds other values until the fetch completes, so the defaults must come through it. */
    @Override
    protected void beforeConfigLoads() throws Exception {
        // Each value differs from what startLoadsRemoteConfigDefaults expects (true, 7000, the
        // docs URL, one ad), so a load that skipped a key leaves a value the test rejects.
        Config.CONFIG_ADS = "[]";
        Config.isShowPopUpConsent = false;
        Config.TIME_OUT_OF_WAIT = 0;
        Config.URL_ROOT = "";
        setStatic(OneSignal.class, "appId", null);
    }

    /** App start: the defaults XML reaches Config (ads per placement, booleans, longs), the cache and OneSignal. */
    @Test
    public void startLoadsRemoteConfigDefaults() throws Exception {
        assertTrue(Config.isShowPopUpConsent);
        assertEquals(7000L, Config.TIME_OUT_OF_WAIT);
        assertEquals("https://docs-app.example/", Config.URL_ROOT);
        // The placement name is looked up among the ads parsed from CONFIG_ADS; the defaults give
        // it exactly one interstitial.
        List<MyAd> ads = app.getAdManager(null).getAdxsFromScreen("Recent_Inter_29-1-21", app);
        assertEquals(1, ads.size());
        assertEquals(AdFormat.Interstitial, ads.get(0).getAdFormat());
        assertEquals("ca-app-pub-3940256099942544/1033173712", ads.get(0).getAd_id());
        // A key the JSON leaves out keeps MyAd's own default.
        assertEquals(10000, ads.get(0).getAd_impressions());
        // The same JSON string that Config received is also stored in MyCache under that key.
        assertEquals(Config.CONFIG_ADS, MyCache.getStringValueByName(app, "CONFIG_ADS_130723", null));
        assertTrue(MyCache.getBooleanValueByName(app, "isAllowShowOpen"));
        assertEquals("YOUR_ONESIGNAL_APP_ID", getStatic(OneSignal.class, "appId"));
    }

    /**
     * initOpenAds: when the process comes back to the foreground (ProcessLifecycleOwner ON_START)
     * the open ad shows over the current screen. The process-wide owner keeps the activity counts
     * of earlier tests, so its ON_STOP/ON_START are sent to it directly. The first return may find
     * no ad loaded yet; the second one does.
     */
    @Test
    public void openAdShowsWhenAppReturnsToForeground() {
        app.initOpenAds();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity screen = controller.get();
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        for (int i = 0; i < 2; i++) {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            idle(1000);
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            idle(0);
        }
        // The ad's cover is the latest dialog; its context wraps the activity, so its base context
        // shows which screen it covers.
        Dialog cover = ShadowDialog.getLatestDialog();
        assertTrue(cover.isShowing());
        assertSame(screen, ((ContextWrapper) cover.getContext()).getBaseContext());
        // Leaves this manager nothing to show on in later tests (it stays a process observer).
        controller.pause().stop().destroy();
    }
}
