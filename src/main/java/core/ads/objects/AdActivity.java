/*
 * Base activity for ad screens. Both getters cast the application to AdApp, so an app whose
 * Application is not an AdApp throws ClassCastException.
 */
package core.ads.objects;

import androidx.appcompat.app.AppCompatActivity;

import core.app.AdApp;

/**
 * Base of the ad screens: gives them the application as an AdApp.
 */
public abstract class AdActivity extends AppCompatActivity {

    public AdApp getTeamApplication() {
        return (AdApp) getApplication();
    }

    public AdApp getAdApp() {
        return (AdApp) getApplication();
    }
}
