/*
 * Drives the language screen through its list and toolbar. A row click selects a language, and the
 * Done menu item saves it, finishes the screen and starts the next one. Each test resets two
 * Config flags after draining the main looper, so startup work cannot overwrite them. The choose
 * helper returns the started intent, which the tests check for its class and action along with
 * saved preferences and a fresh activity's translated title.
 */
package com.lib.language;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.lib.language.activity.SelectLanguageScreen;
import com.lib.language.utils.LocaleHelper;
import core.config.Config;
import core.pdf.ads_activity.ImplementSelectLanguageActivity;
import core.pdf.ads_activity.LanguageGoToHome;
import core.pdf.app_activity.HomeActivity;
import core.pdf.app_activity.SettingsActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The language screen: choice, first launch, the next screen and the locale of every screen. */
@RunWith(core.pdf.AppRunner.class)
public class SelectLanguageTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        shadowOf(Looper.getMainLooper()).idle(); // the config fetched at start, then ours
        // These statics outlive a test, so each test starts with the interstitial-after-language
        // flag off; only the last test turns it on.
        Config.isAllowShowInterAfterLanguage = false;
        Config.typeAdLanguage = 0;
    }

    /**
     * setup runs create, start and resume, so the list is laid out and its rows exist when they
     * are read.
     */
    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(ImplementSelectLanguageActivity.class, intent).setup().get();
    }

    /** Picks row `row` and presses the toolbar's Done; returns the next screen's intent. */
    private Intent choose(Activity screen, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.language_list);
        // A null view still fires the list's item click listener for that position and id.
        list.performItemClick(null, row, row);
        ((Toolbar) screen.findViewById(R.id.language_toolbar)).getMenu().performIdentifierAction(R.id.language_done, 0);
        assertTrue(screen.isFinishing());
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous call.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchChoiceIsSavedAndEveryScreenSpeaksIt() {
        // With fresh preferences the first-launch flag reads true before any choice is made.
        assertTrue(SelectLanguageScreen.Companion.getPrefIsFirstTimeLaunch(app));
        // Nothing saved: English. (A non-English device can't show it here: Robolectric sets the
        // device configuration on the application's resources after attach, over LocaleHelper's.)
        assertEquals("Settings", LocaleHelper.onAttach(app).getString(R.string.setting));
        Activity screen = open(new Intent());
        ListView list = screen.findViewById(R.id.language_list);
        // Five languages are listed, with English first and checked because nothing is saved yet.
        assertEquals(5, list.getCount());
        assertEquals("English", ((TextView) list.getChildAt(0).findViewById(R.id.language_name)).getText());
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.language_check)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(1).findViewById(R.id.language_check)).isChecked());

        // Row 1 is the language saved as es, as the next assertion shows.
        Intent next = choose(screen, 1);
        assertEquals("es", SelectLanguageScreen.Companion.getPrefLanguage(app));
        assertFalse(SelectLanguageScreen.Companion.getPrefIsFirstTimeLaunch(app));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A first-launch choice starts Home with no action, unlike the settings path in the next
        // test.
        assertNull(next.getAction());
        // A new activity built after the choice picks up the saved locale, as its title shows.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Ajustes", settings.getTitle().toString());
    }

    @Test
    public void fromSettingsBackToHomeWithTheChange() {
        // The extra marks the screen as opened from settings; Home is then started with the
        // change-language action instead of none.
        Intent next = choose(open(new Intent().putExtra(ImplementSelectLanguageActivity.IS_FROM_SETTING, true)), 3);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ACTION_CHANGE_LANGUAGE", next.getAction());
    }

    @Test
    public void withInterAfterLanguageHomeComesAfterTheAd() {
        Config.isAllowShowInterAfterLanguage = true;
        Intent next = choose(open(new Intent()), 4);
        assertEquals(LanguageGoToHome.class.getName(), next.getComponent().getClassName());
        // The bridge screen is built from the intent that Done produced. Ten seconds of simulated
        // time let its pending work finish and start Home.
        Robolectric.buildActivity(LanguageGoToHome.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
