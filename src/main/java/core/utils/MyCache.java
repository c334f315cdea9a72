/*
 * Wraps one private SharedPreferences file with typed put and get pairs keyed by name, and
 * separately reads string meta-data from the application's manifest entry. Every getter returns
 * its default when the key is absent, and the two-argument overloads fall back to false or 0.
 * Writes go through apply, so they reach memory at once and disk in the background.
 */
package core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Values kept across starts in one SharedPreferences file, and the reader of the application's
 * manifest meta-data.
 */
public class MyCache {
    private static final String PREF_NAME = "my_cache";

    /**
     * This is looked up on every call rather than kept. The platform returns one instance per file
     * name, so all methods share the same store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads a string meta-data value of the application element, or null when it is missing.
     */
    public static String getStringMetadata(Context context, String key) {
        try {
            // The GET_META_DATA flag is what fills metaData; without it the bundle is null and
            // every key reads as null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A meta-data value declared as a number or boolean is not a String, so
            // Bundle.getString returns null for it.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void putBooleanValueByName(Context context, String name, boolean value) {
        // apply updates the in-memory map before the background write, so a read right after this
        // call already sees the new value.
        prefs(context).edit().putBoolean(name, value).apply();
    }

    public static boolean getBooleanValueByName(Context context, String name, boolean def) {
        return prefs(context).getBoolean(name, def);
    }

    public static boolean getBooleanValueByName(Context context, String name) {
        return getBooleanValueByName(context, name, false);
    }

    public static void putStringValueByName(Context context, String name, String value) {
        prefs(context).edit().putString(name, value).apply();
    }

    public static String getStringValueByName(Context context, String name, String def) {
        return prefs(context).getString(name, def);
    }

    public static void putIntValueByName(Context context, String name, int value) {
        prefs(context).edit().putInt(name, value).apply();
    }

    public static int getIntValueByName(Context context, String name, int def) {
        return prefs(context).getInt(name, def);
    }

    public static int getIntValueByName(Context context, String name) {
        return getIntValueByName(context, name, 0);
    }

    public static void putLongValueByName(Context context, String name, long value) {
        prefs(context).edit().putLong(name, value).apply();
    }

    public static long getLongValueByName(Context context, String name, long def) {
        return prefs(context).getLong(name, def);
    }
}
