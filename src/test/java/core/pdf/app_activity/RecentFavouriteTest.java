/*
 * Exercises the recent and favourite screens under Robolectric against a database that setUp seeds
 * with three recent PDFs. It covers the saved sort, search filtering, the grid switch, the clear
 * dialog, sharing through FileProvider, and marking and unmarking a favourite. Each test builds
 * its activity only after the seeding and the FileProvider cache reset, so the list loads those
 * three rows and share URIs follow the current test's storage folder.
 */
package core.pdf.app_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.pdf.reader.R;

import core.pdf.AppRunner;
import core.pdf.Ui;
import core.pdf.objects.DatabaseHelper;
import core.pdf.objects.MySharedPreferences;
import core.pdf.objects.PDFDoc;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppRunner.class)
public class RecentFavouriteTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the app's config load
        // FileProvider keeps the roots it first read; every test has its own storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        db = new DatabaseHelper(app);
        // Sizes fall as names are added: b.pdf 3, c.pdf 2, a.pdf 1. Insertion order and descending
        // size both give b, c, a, and ascending size gives a, c, b, so only name order yields the
        // a, b, c asserted under sort 1.
        long size = 3;
        for (String name : new String[]{"b.pdf", "c.pdf", "a.pdf"}) {
            db.addRecent(new PDFDoc(name, new File(Environment.getExternalStorageDirectory(), name).getPath(), size--, 0, 0));
        }
    }

    /**
     * Recent lists the recorded documents in the saved sort, filters them by the search text,
     * switches to the grid, and clears them after Yes (not after No), then shows its empty view.
     */
    @Test
    public void recentSortsFiltersSwitchesAndClearsAfterYes() throws Exception {
        // commit writes synchronously, so sort 1 is saved before the activity below reads its
        // settings.
        app.getSharedPreferences("pdf_reader_settings", 0).edit().putInt("sort_recent", 1).commit();
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
        RecyclerView list = recent.findViewById(R.id.all_files_recycler);
        assertEquals(List.of("a.pdf", "b.pdf", "c.pdf"), Ui.names(list));
        Menu menu = ((Toolbar) recent.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("B", false);
        // The filtered rows are not yet in the adapter when setQuery returns, hence the wait for
        // exactly one; the upper-case query matching b.pdf shows the filter ignores case.
        Ui.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("b.pdf"), Ui.names(list));

        recent.changeViewType(1);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // Grid view is stored as false in the recent-view preference.
        assertFalse(MySharedPreferences.getPrefViewRecent(app));

        // No is pressed first: all three rows must survive it, so the later empty result can only
        // come from Yes.
        clear(menu, R.id.btnNo);
        assertEquals(3, db.getAllPDFDocRecent().size());
        clear(menu, R.id.btnYes);
        assertTrue(db.getAllPDFDocRecent().isEmpty());
        assertEquals(View.VISIBLE, recent.findViewById(R.id.ll_empty).getVisibility());
    }

    /**
     * A list item shares its file through the FileProvider and marks it favourite: it then shows
     * in Favourites, where unmarking it leaves the empty view.
     */
    @Test
    public void itemSharesAndMarksFavouriteShownInFavourites() {
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
        // No sort was saved in this test, so row 0 follows the default order; the share URI below
        // shows it is b.pdf, the first inserted.
        View item = Ui.item(recent.findViewById(R.id.all_files_recycler), 0);
        item.findViewById(R.id.btn_pdf_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("content://com.core.pdf.reader.provider/external/b.pdf"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The row is marked before FavouriteActivity is built, so that screen loads b.pdf from the
        // database at setup.
        item.findViewById(R.id.btn_pdf_favourite).performClick();
        FavouriteActivity favourite = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        RecyclerView list = favourite.findViewById(R.id.all_files_recycler);
        assertEquals(List.of("b.pdf"), Ui.names(list));
        Ui.item(list, 0).findViewById(R.id.btn_pdf_favourite).performClick();
        assertTrue(db.getAllFavourite().isEmpty());
        assertEquals(View.VISIBLE, favourite.findViewById(R.id.ll_empty).getVisibility());
    }

    private static void clear(Menu menu, int button) {
        // Each call opens a fresh dialog, so getLatestDialog finds the one just shown; the action
        // must run before the lookup.
        menu.performIdentifierAction(R.id.action_clear, 0);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }
}
