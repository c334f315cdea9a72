/*
 * Loads the favourites once into pdfDocs and hands that same list to the adapter in favourite
 * mode, so unmarking removes the entry from pdfDocs itself. An observer on the adapter runs reload
 * on every full data change, which keeps the empty view in step with the list.
 */
package core.pdf.app_activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.pdf.reader.R;

import core.pdf.adator.PdfRecyclerAdapter;
import core.pdf.objects.DatabaseHelper;
import core.pdf.objects.EmptyRecyclerView;
import core.pdf.objects.PDFDoc;

import java.util.ArrayList;

/**
 * The favourite documents, most recently marked first; unmarking one removes it from the list.
 */
public class FavouriteActivity extends BaseLanguageActivity {
    private ArrayList<PDFDoc> pdfDocs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.pdf_favourite));

        // Read once here. Favourites marked on other screens appear only when this screen is
        // created again.
        pdfDocs = new DatabaseHelper(this).getAllFavourite();
        EmptyRecyclerView recyclerView = findViewById(R.id.all_files_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this list by reference, which is why reload can test pdfDocs after a
        // removal.
        PdfRecyclerAdapter adapter = new PdfRecyclerAdapter(this, pdfDocs, PdfRecyclerAdapter.TYPE_FAVOURITE, true, 0);
        // onChanged fires for notifyDataSetChanged, the call toggleFavourite makes after a
        // removal, but not for notifyItemChanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reload();
            }
        });
        recyclerView.setAdapter(adapter);
        // Registering the observer triggers nothing, so the first state is set by a direct call.
        reload();
    }

    /**
     * Shows the empty view when no favourite is left.
     */
    private void reload() {
        findViewById(R.id.ll_empty).setVisibility(pdfDocs.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.all_files_recycler).setVisibility(pdfDocs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
