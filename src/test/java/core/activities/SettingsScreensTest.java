/*
 * Reaches the more-apps, feedback and policy screens by clicking SettingsActivity's own rows. The
 * click helper presses a view, drains the looper and returns the started intent. That intent is
 * fed to buildActivity, so the target screen opens as the app would open it. Results are checked
 * through the list adapter, the started store intent, the feedback dialog's controls and log
 * output, and the WebView's last loaded URL.
 */
package core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import core.CoreTest;
import core.config.Config;
import core.pdf.ads_activity.MyIAPActivity;
import core.pdf.ads_activity.MyMoreAppActivity;
import core.pdf.app_activity.SettingsActivity;

import my.core.R;

/** More apps, feedback and policy, reached through SettingsActivity's own clicks. */
public class SettingsScreensTest extends CoreTest {
    private Activity settings;

    @Before
    public void openSettings() {
        // JUnit runs CoreTest's setup first, so a fresh settings screen is built on the reset app
        // for each test.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private Intent click(int id) {
        settings.findViewById(id).performClick();
        idle(0);
        // This is null when the click opens a dialog instead of a screen, as feedback does.
        return shadowOf(app).getNextStartedActivity();
    }

    /** More apps lists ma.json's apps; a tap opens the app's store page, the remove-ads icon the IAP screen. */
    @Test
    public void moreAppsListsAppsAndOpensStore() {
        // The intent started by the settings row is reused, so the screen gets the same extras.
        Activity more = Robolectric.buildActivity(MyMoreAppActivity.class, click(com.core.pdf.reader.R.id.tv_more_app)).setup().get();
        ListView list = more.findViewById(R.id.core_list_apps);
        // Three entries are read from the ma.json asset, and the adapter's items are the app
        // names.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Google Keep", list.getAdapter().getItem(1));
        // Tapping row 1 starts a view intent on a market: link built from that app's package id.
        shadowOf(list).performItemClick(1);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.keep", store.getDataString());
        // The remove-ads icon leads to the purchase screen.
        more.findViewById(R.id.core_tv_remove_ads).performClick();
        assertEquals(MyIAPActivity.class.getName(), next());
    }

    /** Feedback: Submit waits for stars, then logs the stars and text through the app's analytics and closes. */
    @Test
    public void feedbackLogsStarsAndText() {
        click(com.core.pdf.reader.R.id.tv_feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View submit = dialog.findViewById(R.id.core_btn_submit);
        // Submit stays disabled until a star is chosen.
        assertFalse(submit.isEnabled());
        dialog.findViewById(R.id.core_star_4).performClick();
        ((EditText) dialog.findViewById(R.id.core_edt_feedback)).setText(" Clear pages ");
        // The text is trimmed and joined to the star count with an underscore: 4 stars and " Clear
        // pages " give 4_Clear pages.
        submit.performClick();
        assertFalse(dialog.isShowing());
        // The event is found in the log under the analytics tag, as the event feedback with that
        // single bundle value.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("event feedback Bundle[{feedback=4_Clear pages}]")));
    }

    /** Policy: TeamPolicyActivity's WebView loads policy.html under the Remote Config URL root. */
    @Test
    public void policyLoadsPageUnderUrlRoot() {
        Activity policy = Robolectric.buildActivity(TeamPolicyActivity.class, click(com.core.pdf.reader.R.id.tv_policy)).setup().get();
        WebView web = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        // The address is the Remote Config root with policy.html appended as-is.
        assertEquals(Config.URL_ROOT + "policy.html", shadowOf(web).getLastLoadedUrl());
    }
}
