/*
 * Every subclass screen receives its base context through LocaleHelper.onAttach before the
 * superclass attaches it, so later resource lookups use the saved language.
 */
package core.pdf.app_activity;

import android.content.Context;

import com.lib.language.utils.LocaleHelper;

import core.ads.objects.AdActivity;

/**
 * Base of the app's own screens: the saved language is attached before any resource is read, and
 * AdActivity supplies getAdApp().
 */
public class BaseLanguageActivity extends AdActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
