/*
 * Static getters and setters over one private SharedPreferences file, fetched by name on each
 * call. Setters use apply, which updates the in-memory value at once and writes to disk in the
 * background. The defaults are night mode off, vertical scrolling, sort 0 and list view for
 * Recent.
 */
package core.pdf.objects;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: the sort and view of the Recent list, and the reader's night mode and
 * horizontal scroll.
 */
public class MySharedPreferences {
    private static final String PREF_NAME = "pdf_reader_settings";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_HORIZONTAL_SCROLL = "horizontal_scroll";
    private static final String KEY_SORT_RECENT = "sort_recent";
    private static final String KEY_VIEW_RECENT = "view_recent";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getPrefNightMode(Context context) {
        return prefs(context).getBoolean(KEY_NIGHT_MODE, false);
    }

    public static void setPrefNightMode(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_NIGHT_MODE, value).apply();
    }

    public static boolean getPrefHorizontalScroll(Context context) {
        return prefs(context).getBoolean(KEY_HORIZONTAL_SCROLL, false);
    }

    public static void setPrefHorizontalScroll(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_HORIZONTAL_SCROLL, value).apply();
    }

    /**
     * 0..6, the comparator RecentActivity.setupGUI picks; 0 (by opened time) by default.
     */
    public static int getPrefSortRecent(Context context) {
        // A stored value is returned as it is; this class does not check that it lies within the
        // range.
        return prefs(context).getInt(KEY_SORT_RECENT, 0);
    }

    /**
     * true = list, false = grid; the list by default.
     */
    public static boolean getPrefViewRecent(Context context) {
        // Maps to the adapter's view type as true to 0, the list, and false to 1, the grid.
        return prefs(context).getBoolean(KEY_VIEW_RECENT, true);
    }

    public static void setPrefViewRecent(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_VIEW_RECENT, value).apply();
    }
}
