/*
 * Tests the banner library. One test lets the language screen place its own banner. The other runs
 * AdmobBanner.show inside runBlocking on a plain thread with a malformed unit id, and also asks
 * AdManager for an unknown placement. A polling helper sleeps briefly and drains the main looper
 * each round, because the show work can finish off the test thread and post its callbacks back.
 */
package com.norvarex.libads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdView;
import com.norvarex.libads.admob.AdmobBanner;
import com.norvarex.libads.admob.BannerListener;
import com.norvarex.libads.base.AdFormat;
import com.norvarex.libads.base.AdNet;
import com.norvarex.libads.base.MyAd;
import core.config.Config;
import core.pdf.ads_activity.ImplementSelectLanguageActivity;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The banner library: AdManager.show in a main-thread coroutine, AdmobBanner.show also from another thread. */
@RunWith(core.pdf.AppRunner.class)
public class AdManagerTest {
    @Before
    public void reset() {
        shadowOf(Looper.getMainLooper()).idle(); // the config fetched at start, then ours
        Config.typeAdLanguage = 2;
        Config.isAllowShowInterAfterLanguage = false;
    }

    /** Short waits for the show thread, main-looper idles for its callbacks, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop allows at most 300 rounds of 10 ms, about 3 s of real time, before the final
        // assertion fails the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Robolectric's paused main looper holds posted callbacks until it is idled, so each
            // round runs whatever the background work posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The language screen shows its banner from a main-thread coroutine without blocking that thread. */
    @Test(timeout = 20000)
    public void languageScreenShowsTheListedBanner() throws Exception {
        // The banner arrives after setup returns, so the frame is polled instead of checked at
        // once.
        Activity screen = Robolectric.buildActivity(ImplementSelectLanguageActivity.class).setup().get();
        FrameLayout frame = screen.findViewById(R.id.language_ads);
        // The wait ends once the frame's first child is an AdView.
        await(() -> frame.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, frame.getVisibility());
    }

    @Test
    public void malformedIdHidesTheFrameAndUnknownNameLeavesItEmpty() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout empty = new FrameLayout(activity), frame = new FrameLayout(activity);
        // An unknown placement name adds nothing to this container; that is checked at the end,
        // after the other work has drained.
        AdManager.Companion.getInstance().show(activity, "no_such_ad", empty);
        // An Admob banner with a malformed unit id; the two remaining arguments are null.
        MyAd ad = new MyAd("bad", AdFormat.Banner, AdNet.Admob, "not-a-unit-id", null, null);
        // runBlocking runs on its own thread, so the test thread stays free to drain the main
        // looper while show waits.
        FutureTask<Object> show = new FutureTask<>(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> new AdmobBanner(ad).show(activity, frame, R.layout.libads_loading, new BannerListener(), c)));
        new Thread(show).start();
        await(show::isDone);
        // show returns false for the failed load, and the frame is hidden rather than left visible
        // and empty.
        assertEquals(false, show.get());
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(0, empty.getChildCount());
    }
}
