/*
 * Abstract base that every core test extends. Before each test it fetches the running AdApp and
 * clears static singletons and flags that would otherwise carry over between tests in one JVM. It
 * then calls a hook that subclasses can override, and drains the main looper so the startup work
 * runs. Helpers advance simulated time, read the next started activity, build ad JSON, and read or
 * write private static fields by reflection.
 */
package core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import core.ads.callback.OnAdStateEvent;
import core.app.AdApp;
import core.app.AppOpenManager;
import core.pdf.AppRunner;
import core.pdf.ads_activity.SplashActivity;
import core.utils.GoogleMobileAdsConsentManager;

/**
 * Base of the core tests: the app as started by the runner, with the static state that outlives
 * one test reset and the Remote Config fetch run. Ad events are recorded as "id:State[:last]".
 */
@RunWith(AppRunner.class)
public abstract class CoreTest {
    protected AdApp app;
    protected final List<String> events = new ArrayList<>();
    /**
     * For example, an ad p2 that loaded as the final try is recorded as p2:Loaded:last.
     */
    protected final OnAdStateEvent record = ad -> events.add(ad.getId() + ":" + ad.getAdState() + (ad.isLast() ? ":last" : ""));

    @Before
    public void startApp() throws Exception {
        app = (AdApp) RuntimeEnvironment.getApplication();
        // Clearing the consent singleton makes the next getInstance build a new one against this
        // test's application.
        setStatic(GoogleMobileAdsConsentManager.class, "instance", null);
        setStatic(AppOpenManager.class, "isShowingAd", false);
        AdApp.INITED = false;
        AdApp.INTER_IS_SHOWING = false;
        SplashActivity.cacheNativeAd = null;
        // The hook runs before idle(0), so a subclass can change Config before the queued startup
        // tasks read it.
        beforeConfigLoads();
        // idle(0) runs every task that is already due, without moving the clock forward.
        idle(0);
    }

    /** Runs after the app's onCreate, before its Remote Config fetch completes. */
    protected void beforeConfigLoads() throws Exception {
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Class name of the next started activity, or null. */
    protected static String next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is consumed, so two calls in a row return the next screen and then null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** One ad of CONFIG_ADS (network Admob, enabled); extra is more JSON members, e.g. ",\"k\":1". */
    protected static String ad(String name, String format, int index, String id, String adId, String extra) {
        // For example, ad("p","Banner",1,"p1","x","") gives one object with ad_name p, ad_format
        // Banner, ad_index 1, id p1 and ad_id x. Values are not escaped, so they must not contain
        // quotes.
        return String.format("{\"ad_name\":\"%s\",\"ad_format\":\"%s\",\"ad_network\":\"Admob\",\"ad_enable\":true,"
                + "\"ad_index\":%d,\"id\":\"%s\",\"ad_id\":\"%s\"%s}", name, format, index, id, adId, extra);
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // getDeclaredField finds only fields declared on that exact class, not inherited ones, and
        // setAccessible opens private ones.
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
