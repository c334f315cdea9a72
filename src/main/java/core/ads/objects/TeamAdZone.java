/*
 * Wraps an Activity and reports it alive only while it is neither finishing nor destroyed, so ad
 * code can check before showing anything on it.
 */
package core.ads.objects;

import android.app.Activity;

/**
 * The screen an ad is loaded for. A loaded ad is shown only while that screen is still alive.
 */
public class TeamAdZone {
    private final Activity activity;

    public TeamAdZone(Activity activity) {
        this.activity = activity;
    }

    public boolean isAlive() {
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
