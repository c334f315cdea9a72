/*
 * Tests AdManager's placement logic against a hand-built CONFIG_ADS list. The load and show
 * helpers clear the shared event list, call the manager, drain the looper and return a copy, so
 * each assertion sees only one call's events. The tests cover fallback in ad_index order, the
 * impression cap, the gap after an interstitial, the delay between full-screen shows, and natively
 * preloaded ads.
 */
package core.ads.objects;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import core.CoreTest;
import core.config.Config;
import core.utils.MyCache;

public class AdManagerTest extends CoreTest {
    /**
     * This unit id loads here, while bad and ca-app-pub-x/1 fail.
     */
    private static final String GOOD = "ca-app-pub-1/1";
    private Activity screen;
    private AdManager manager;

    @Before
    public void openScreen() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        manager = app.getAdManager(screen);
    }

    private List<String> load(String placement) {
        events.clear();
        manager.loadAdToCache(placement, null, record);
        idle(0);
        return new ArrayList<>(events);
    }

    private List<String> show(String placement) {
        events.clear();
        // Shows the placement's first listed ad from the cache into a throwaway frame.
        manager.showAdCachedToView(manager.getAdxsFromScreen(placement, app).get(0), new FrameLayout(screen), record);
        idle(0);
        return new ArrayList<>(events);
    }

    /**
     * Ads are tried in ad_index order, a failed one hands over to the next; all failed, or none, ends in an Error that isLast().
     * The container that the failed banner hid shows the fallback banner.
     */
    @Test
    public void chainFallsBackAndEndsWithLastError() {
        // Placement p lists index 2 before index 1, yet p1 is tried first, so order comes from
        // ad_index, not from list position.
        Config.CONFIG_ADS = "[" + ad("p", "Interstitial", 2, "p2", GOOD, "") + "," + ad("p", "Interstitial", 1, "p1", "bad", "")
                + "," + ad("q", "Banner", 1, "q1", "bad", "") + "," + ad("q", "Open", 2, "q2", "ca-app-pub-x/1", "")
                + "," + ad("r", "Banner", 1, "r1", "bad", "") + "," + ad("r", "Banner", 2, "r2", GOOD, "") + "]";
        assertEquals(asList("p1:Error", "p2:Loaded:last"), load("p"));
        FrameLayout container = new FrameLayout(screen);
        events.clear();
        // r1 fails and its container is hidden; r2 then shows in the same container, which ends
        // visible.
        manager.loadAndShowAdToView("r", container, new TeamAdZone(screen), record);
        idle(0);
        assertEquals(asList("r1:Error", "r2:Show:last"), events);
        assertEquals(View.VISIBLE, container.getVisibility());
        // q2's Open ad with a malformed id also fails, so its Error is the last one.
        assertEquals(asList("q1:Error", "q2:Error:last"), load("q"));
        // An unknown placement has no ad to name, so its single event has id null.
        assertEquals(asList("null:Error:last"), load("unknown"));
    }

    /** MyAd's impression cap and 10-s gap after any interstitial, and AdmobAd's TIME_DELAY_SHOW_FULL between two shows. */
    @Test
    public void impressionCapInterstitialGapAndShowDelay() {
        // Banner b may be shown only once; interstitial i has no cap.
        Config.CONFIG_ADS = "[" + ad("b", "Banner", 1, "b1", GOOD, ",\"ad_impressions\":1") + "," + ad("i", "Interstitial", 1, "i1", GOOD, "") + "]";
        assertEquals(asList("b1:Loaded:last"), load("b"));
        assertEquals(asList("b1:Show:last"), show("b"));
        // After its one impression, b is refused without any ad being tried.
        assertEquals(asList("null:Error:last"), load("b"));

        load("i");
        assertEquals(asList("i1:Show:last", "i1:Dismiss:last"), show("i"));
        // The real clock runs here: the stored show time is moved back instead.
        long shown = MyCache.getLongValueByName(app, "inter_show", 0);
        // 9 s after the show the gap is not yet over, so the load fails without any ad being
        // tried.
        MyCache.putLongValueByName(app, "inter_show", shown - 9000);
        assertEquals(asList("null:Error:last"), load("i"));
        // At exactly 10 s the gap counts as over, and i1 loads again.
        MyCache.putLongValueByName(app, "inter_show", shown - 10000);
        assertEquals(asList("i1:Loaded:last"), load("i"));
        // The show is refused because TIME_DELAY_SHOW_FULL has not passed since i1's last show;
        // setting it to 0 lets the next show through.
        assertEquals(asList("i1:Error:last"), show("i"));
        Config.TIME_DELAY_SHOW_FULL = 0;
        assertEquals(asList("i1:Show:last", "i1:Dismiss:last"), show("i"));
    }

    /** With preload on, the fetched config keeps native ads loaded: the placement's ad is handed out at once. */
    @Test
    public void nativePlacementIsServedFromPreload() {
        // Nothing is idled here, because the native ad is already in the preload cache from
        // startup and the event is recorded synchronously.
        manager.loadAdToCache("PDFView_Native_SelectLanguage_Bottom_170323", null, record);
        assertEquals(asList("ad_04:Loaded:last"), events);
    }
}
