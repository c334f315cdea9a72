/*
 * Checks the reader's screens end to end under Robolectric: opening a PDF from the app or from
 * another app, the ad screens around Back, the back screen's timeout, the settings it honours and
 * a file it cannot read. Test PDFs are made with PdfBox in the cache dir. open builds the reader
 * and runs its posted work, and next reads and checks each activity the flow starts, so every step
 * follows the intents the code really sends. setUp and tearDown reset the statics the flows
 * change.
 */
package core.pdf.app_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.pdf.reader.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import core.app.AdApp;
import core.config.Config;
import core.pdf.AppRunner;
import core.pdf.ads_activity.BackFromPDFReaderActivity;
import core.pdf.ads_activity.SplashOpenFileFronAnotherActivity;
import core.pdf.objects.DatabaseHelper;
import core.pdf.objects.MySharedPreferences;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class PDFActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        idle(); // the app's config load
        // These static flags outlive a test; cleared, each test starts as an in-app open with no
        // interstitial on screen.
        SplashOpenFileFronAnotherActivity.IS_ANOTHER_APP = false;
        AdApp.INTER_IS_SHOWING = false;
    }

    @After
    public void tearDown() {
        // Back to the value the defaults give, after backScreenClosesItselfAfterWaitTime lowered
        // it.
        Config.TIME_OUT_OF_WAIT = 7000L;
    }

    /**
     * A document opened in the app: its pages drawn in the slow-fling list, recorded as recent;
     * Back leads through the back ad screen, which ends without going Home.
     */
    @Test
    public void showsPagesRecordsRecentAndGoesBack() throws Exception {
        File file = pdf(2);
        PDFActivity reader = open(new Intent(app, PDFActivity.class).putExtra(PDFActivity.EXTRA_PDF_PATH, file.getPath()));
        RecyclerView pages = reader.findViewById(R.id.rv_pages);
        assertEquals(2, pages.getAdapter().getItemCount());
        ImageView first = (ImageView) pages.findViewHolderForAdapterPosition(0).itemView;
        // A bitmap wider than zero shows page 0 was drawn; no colour filter means night mode is
        // off.
        assertTrue(((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() > 0);
        assertNull(first.getColorFilter());
        assertEquals(RecyclerView.VERTICAL, ((LinearLayoutManager) pages.getLayoutManager()).getOrientation());
        assertEquals(file.getAbsolutePath(), new DatabaseHelper(app).getAllPDFDocRecent().get(0).getPath());
        int[] flung = new int[1];
        // The listener sees the velocity after the list has handled it, and it returns true, so no
        // scroll follows; a 4000 px/s fling arriving as 1400 shows that the list slows flings.
        pages.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                flung[0] = velocityY;
                return true;
            }
        });
        pages.fling(0, 4000);
        assertEquals(1400, flung[0]);

        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        // The reader's Back starts the back ad screen, which the test builds from that intent.
        BackFromPDFReaderActivity back = Robolectric.buildActivity(BackFromPDFReaderActivity.class, next(BackFromPDFReaderActivity.class)).setup().get();
        idle();
        assertTrue(back.isFinishing());
        // Opened from inside the app, the back screen starts nothing, Home included.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A PDF handed over by another app (VIEW intent, as the manifest resolves it) reaches the
     * reader after the ad; Back from it leads Home.
     */
    @Test
    public void fileFromAnotherAppOpensAndBackGoesHome() throws Exception {
        Uri uri = Uri.fromFile(pdf(1));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf");
        // The class is taken from the manifest's answer to the VIEW intent, as a device would
        // choose it.
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(SplashOpenFileFronAnotherActivity.class, view).setup();
        idle();
        Intent toReader = next(PDFActivity.class);
        // The splash passes the file's URI on to the reader unchanged.
        assertEquals(uri, toReader.getData());
        PDFActivity reader = open(toReader);
        assertEquals(1, ((RecyclerView) reader.findViewById(R.id.rv_pages)).getAdapter().getItemCount());
        reader.onBackPressed();
        Robolectric.buildActivity(BackFromPDFReaderActivity.class, next(BackFromPDFReaderActivity.class)).setup();
        idle();
        // next fails unless the activity started is Home.
        next(HomeActivity.class);
    }

    /**
     * With no ad to show, the back screen closes itself once Config.TIME_OUT_OF_WAIT has passed
     * (here sooner than the no-ad flow's own end, after 500 ms).
     */
    @Test
    public void backScreenClosesItselfAfterWaitTime() {
        Config.CONFIG_ADS = "[]";
        Config.TIME_OUT_OF_WAIT = 200L;
        BackFromPDFReaderActivity back = Robolectric.buildActivity(BackFromPDFReaderActivity.class).setup().get();
        // At 100 ms the 200 ms wait has not run out; 200 ms later, at 300 ms, it has, still before
        // the no-ad flow's 500 ms, so only the wait can have closed the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(back.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(back.isFinishing());
    }

    /**
     * Settings' switches are saved and shown again; the reader then scrolls sideways and inverts
     * its colours.
     */
    @Test
    public void settingsSwitchesPersistAndReaderHonoursThem() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each click flips a switch, which saves it at once; a second settings screen then reads
        // the saved values back.
        settings.findViewById(R.id.night_mode).performClick();
        settings.findViewById(R.id.horizontal_scroll).performClick();
        assertTrue(MySharedPreferences.getPrefNightMode(app));
        assertTrue(MySharedPreferences.getPrefHorizontalScroll(app));
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((Checkable) settings.findViewById(R.id.night_mode)).isChecked());
        assertTrue(((Checkable) settings.findViewById(R.id.horizontal_scroll)).isChecked());

        PDFActivity reader = open(new Intent(app, PDFActivity.class).putExtra(PDFActivity.EXTRA_PDF_PATH, pdf(1).getPath()));
        RecyclerView pages = reader.findViewById(R.id.rv_pages);
        // Horizontal orientation and a colour filter on the page image are how the two settings
        // appear in the reader.
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) pages.getLayoutManager()).getOrientation());
        assertNotNull(((ImageView) pages.findViewHolderForAdapterPosition(0).itemView).getColorFilter());
    }

    /**
     * A file that is no PDF shows the message instead of pages and is not recorded.
     */
    @Test
    public void unreadableFileShowsMessage() throws Exception {
        File bad = new File(app.getCacheDir(), "bad.pdf");
        // Plain text under a .pdf name, so only the parse can tell it apart.
        Files.write(bad.toPath(), "not a pdf".getBytes());
        PDFActivity reader = open(new Intent(app, PDFActivity.class).putExtra(PDFActivity.EXTRA_PDF_PATH, bad.getPath()));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tv_message).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.rv_pages).getVisibility());
        assertTrue(new DatabaseHelper(app).getAllPDFDocRecent().isEmpty());
    }

    private File pdf(int pages) throws IOException {
        // Every call writes the same cache file, so the document made last is the one on disk.
        File file = new File(app.getCacheDir(), "doc.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(file);
        }
        return file;
    }

    private PDFActivity open(Intent intent) {
        PDFActivity reader = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        // Runs the work the reader posts while opening, so its pages are in the list when it
        // returns.
        idle();
        return reader;
    }

    /** The next started activity, which must be of the class given. */
    private Intent next(Class<?> expected) {
        // getNextStartedActivity removes the intent, so successive calls walk the started
        // activities in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
