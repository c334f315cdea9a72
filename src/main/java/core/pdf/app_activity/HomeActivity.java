/*
 * Starts the open-ad setup and asks for storage permission. Once permission is granted, it scans
 * every storage root for PDF files on a background thread while the GoToAllFileActivity cover is
 * shown. The result is copied into the one list the adapter holds, and a local ACTION_LOADED_DONE
 * broadcast tells the cover that the search has ended. The loaded flag lets onStop repeat that
 * broadcast. Back opens InterstitalExitActivity instead of closing the screen.
 */
package core.pdf.app_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.core.pdf.reader.R;
import com.sollalor.pdf.scanner.utils.ContextKt;

import core.pdf.adator.PdfRecyclerAdapter;
import core.pdf.ads_activity.GoToFavouriteActivity;
import core.pdf.ads_activity.GoToRecentActivity;
import core.pdf.ads_activity.InterstitalExitActivity;
import core.pdf.objects.EmptyRecyclerView;
import core.pdf.objects.PDFDoc;
import core.pdf.objects.Utils;
import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The hub: once storage access is granted it lists every PDF file of the storage roots (searched
 * off the main thread under the GoToAllFileActivity cover), and opens Recent, Favourites and
 * Settings. Back asks whether to leave the app.
 */
public class HomeActivity extends BaseLanguageActivity {
    /**
     * Final and shared with the adapter, so results are copied into it rather than replacing it.
     */
    private final ArrayList<PDFDoc> pdfDocs = new ArrayList<>();
    private PdfRecyclerAdapter adapter;
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getAdApp().initOpenAds();

        EmptyRecyclerView recyclerView = findViewById(R.id.all_files_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Any type other than FAVOURITE, so unmarking a favourite here only refreshes the row.
        adapter = new PdfRecyclerAdapter(this, pdfDocs, "HOME", true, 1);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btn_recent).setOnClickListener(v -> startActivity(new Intent(this, GoToRecentActivity.class)));
        findViewById(R.id.btn_favourite).setOnClickListener(v -> startActivity(new Intent(this, GoToFavouriteActivity.class)));
        findViewById(R.id.btn_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));

        // On Android 11+ without all-files access the callback is not called: the answer comes
        // back through onActivityResult.
        ContextKt.Request_Permission(this, this, granted -> {
            loadFiles();
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the permission request is handled. A denial goes through showFiles
        // with an empty list, showing the empty view and still sending the loaded broadcast.
        if (requestCode == ContextKt.getPDF_PERMISSION()) {
            ContextKt.CheckAppPermissionGranted(this, granted -> {
                if (granted) {
                    loadFiles();
                } else {
                    showFiles(new ArrayList<>());
                }
                return Unit.INSTANCE;
            });
        }
    }

    private void loadFiles() {
        // Cleared before the cover starts, so onStop cannot report an earlier search as this one.
        loaded = false;
        startActivity(new Intent(this, GoToAllFileActivity.class));
        // The storage roots are gathered on the main thread; only the recursive walk runs on the
        // new thread.
        List<File> roots = Utils.INSTANCE.getAllStorageLocations(this);
        new Thread(() -> {
            ArrayList<PDFDoc> found = new ArrayList<>();
            for (File root : roots) {
                findPdfFiles(root, found);
            }
            // Sorted by name, ignoring case, before being posted back, because the adapter keeps
            // the list's order.
            Collections.sort(found, PDFDoc.sortNameIncrease);
            runOnUiThread(() -> showFiles(found));
        }).start();
    }

    /**
     * Depth-first walk. listFiles returns null for a directory that cannot be read or a path that
     * is not a directory, and such a path is skipped. Extensions match in any case, so "SCAN.PDF"
     * counts.
     */
    private static void findPdfFiles(File dir, List<PDFDoc> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findPdfFiles(file, out);
            } else if (file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                out.add(PDFDoc.fromFile(file));
            }
        }
    }

    private void showFiles(List<PDFDoc> found) {
        pdfDocs.clear();
        pdfDocs.addAll(found);
        adapter.notifyDataSetChanged();
        findViewById(R.id.ll_empty).setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.all_files_recycler).setVisibility(found.isEmpty() ? View.GONE : View.VISIBLE);
        // Set before the broadcast, so a stop that follows sees the search as finished.
        loaded = true;
        sendLoadedDone();
    }

    private void sendLoadedDone() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_LOADED_DONE"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cover is up once this screen stops; if the search ended before the cover listened,
        // tell it again so it closes.
        if (loaded) {
            sendLoadedDone();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, InterstitalExitActivity.class));
    }
}
