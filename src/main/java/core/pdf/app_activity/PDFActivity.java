/*
 * Resolves the document to a local File, opens it with pdfbox and records it as recent. It then
 * shows one ImageView per page in a list whose direction comes from the horizontal-scroll setting.
 * Pages are drawn synchronously at screen width as their items are bound, and in night mode each
 * page view gets an inverting colour filter. If opening fails, the list is hidden and a message is
 * shown instead. The document is closed in onDestroy.
 */
package core.pdf.app_activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.pdf.reader.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import core.pdf.ads_activity.BackFromPDFReaderActivity;
import core.pdf.ads_activity.SplashOpenFileFronAnotherActivity;
import core.pdf.objects.CustomRecyclerView;
import core.pdf.objects.DatabaseHelper;
import core.pdf.objects.MySharedPreferences;
import core.pdf.objects.PDFDoc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The reader. The document comes from the intent's data URI (another app; a content stream is
 * copied to the cache first) or from the path extra that openReader puts in. Each page is rendered
 * with pdfbox when its item is bound, in the slow-fling list (horizontal or vertical as set),
 * inverted in night mode. An opened document is recorded as recent.
 */
public class PDFActivity extends BaseLanguageActivity {
    public static final String EXTRA_PDF_PATH = "EXTRA_PDF_PATH";
    /** Turns each colour into its negative, alpha kept. */
    private static final float[] INVERT = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};

    /**
     * Stays null when opening fails, which is why onDestroy checks it.
     */
    private PDDocument document;
    private PDFRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // Back leads to Home only when this document was handed over by another app.
        SplashOpenFileFronAnotherActivity.IS_ANOTHER_APP =
                getIntent().getBooleanExtra(SplashOpenFileFronAnotherActivity.TAG_OPEN_FROM_OUT_APP, false);

        CustomRecyclerView pages = findViewById(R.id.rv_pages);
        File file;
        try {
            file = documentFile();
            PDFBoxResourceLoader.init(getApplicationContext());
            document = PDDocument.load(file);
            renderer = new PDFRenderer(document);
        } catch (Exception e) {
            Log.e("PDFActivity", "Cannot open the document", e);
            pages.setVisibility(View.GONE);
            findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
            return;
        }
        // The recorded path is that of the opened File, which for a content URI is the cache copy.
        new DatabaseHelper(this).addRecent(PDFDoc.fromFile(file));

        boolean horizontal = MySharedPreferences.getPrefHorizontalScroll(this);
        pages.setLayoutManager(new LinearLayoutManager(this,
                horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
        // Night mode is read once here, so a change takes effect the next time the reader opens.
        pages.setAdapter(new PageAdapter(MySharedPreferences.getPrefNightMode(this)));
    }

    /**
     * The file to read: the path extra, the file of a file:// URI, or a cache copy of a content URI.
     */
    private File documentFile() throws IOException {
        // When both are present, the data URI wins over the path extra.
        Uri uri = getIntent().getData();
        if (uri == null) {
            String path = getIntent().getStringExtra(EXTRA_PDF_PATH);
            if (path == null) {
                throw new IOException("No document given");
            }
            return new File(path);
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // This default is used when the provider gives no display name. getName keeps only the
        // last segment of the given name, so the copy lands directly in the cache directory. A
        // document with the same name as an earlier one overwrites that copy.
        String name = "document.pdf";
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = new File(cursor.getString(0)).getName();
            }
        }
        File copy = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("No stream for " + uri);
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }

    /**
     * The page at the screen's width; null (a blank page) if pdfbox cannot draw it.
     */
    private Bitmap renderPage(int index) {
        try {
            // The scale maps PDF points to pixels so that the crop box fills the screen width. A
            // 612-point-wide page on a 1080-pixel screen gives 1080 / 612 ≈ 1.76.
            float scale = getResources().getDisplayMetrics().widthPixels / document.getPage(index).getCropBox().getWidth();
            return renderer.renderImage(index, scale, ImageType.RGB);
        } catch (IOException e) {
            Log.e("PDFActivity", "Cannot render page " + index, e);
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The reader is finished rather than kept below the next screen.
        startActivity(new Intent(this, BackFromPDFReaderActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                Log.e("PDFActivity", "Cannot close the document", e);
            }
        }
    }

    /**
     * Uses document directly; the adapter is attached only after a successful load.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final boolean nightMode;

        PageAdapter(boolean nightMode) {
            this.nightMode = nightMode;
        }

        @Override
        public int getItemCount() {
            return document.getNumberOfPages();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView page = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page, parent, false);
            // Each channel becomes 255 minus itself, so red 200 turns into 55. The filter is set
            // once per created view and recycled views keep it.
            if (nightMode) {
                page.setColorFilter(new ColorMatrixColorFilter(INVERT));
            }
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(page) {
            };
        }

        /**
         * Each bind renders the page again with nothing cached, so scrolling back redraws it. A
         * null bitmap leaves the view empty.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageBitmap(renderPage(position));
        }
    }
}
