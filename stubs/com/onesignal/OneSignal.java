/* Stand-in for the OneSignal SDK 4.x (not served here): OneSignal, keeping the context, the app id
 * and the push-permission request it is told (no push service here). */
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    private static Context appContext;
    private static String appId;
    private static boolean pushPromptRequested;

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void promptForPushNotifications() {
        // This only records the request and shows no permission prompt, unlike OneSignal.
        pushPromptRequested = true;
    }
}
