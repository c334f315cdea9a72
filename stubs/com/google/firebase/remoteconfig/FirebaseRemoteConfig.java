/* Stand-in for Firebase Remote Config (not served here): FirebaseRemoteConfig, a small working
 * replacement with no server. setDefaultsAsync reads the defaults XML
 * (<defaultsMap><entry><key/><value/></entry>...) through the context FirebaseInitProvider kept;
 * a fetch finds nothing new. */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private Map<String, String> values = new HashMap<>();
    private final List<ConfigUpdateListener> updateListeners = new ArrayList<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are only kept and nothing here reads them, since no fetch ever happens.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Replaces the defaults with the entries of the XML resource; fails without a context. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Context context = FirebaseInitProvider.getStoredContext();
        Map<String, String> entries = new HashMap<>();
        try {
            if (context == null) {
                throw new IllegalStateException("No application context: FirebaseInitProvider "
                        + "(com.google.firebase.provider) was not created; declare it in the manifest");
            }
            try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
                String key = null;
                String value = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    String tag = parser.getName();
                    if (event == XmlPullParser.START_TAG && "key".equals(tag)) {
                        key = parser.nextText();
                    } else if (event == XmlPullParser.START_TAG && "value".equals(tag)) {
                        value = parser.nextText();
                    } else if (event == XmlPullParser.END_TAG && "entry".equals(tag)) {
                        if (key != null) entries.put(key, value == null ? "" : value);
                        key = value = null;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "setDefaultsAsync failed", e);
            return Tasks.forException(e);
        }
        values = entries;
        return Tasks.forResult(null);
    }

    /** No server: nothing new is fetched, so the task succeeds with false. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** Nothing fetched waits to be activated: the task succeeds with false. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** Kept; with no server no update comes. */
    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        // Listeners are only stored and never called, and the SDK's version returns a registration
        // handle for removing them, which this void method lacks.
        updateListeners.add(listener);
    }

    /** "1", "true", "t", "yes", "y", "on" (any case) are true; anything else or a missing key false. */
    public boolean getBoolean(String key) {
        String value = values.get(key);
        return value != null && TRUE.matcher(value).matches();
    }

    /** The value as a long; a missing key or a value that is no long reads 0. */
    public long getLong(String key) {
        try {
            return Long.parseLong(values.get(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The value, or "" for a missing key. */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
