/*
 * Binds PDFDoc items to one of two row layouts and filters them by name. It keeps two list
 * references: docs, the caller's list, and shown, which is either docs itself or a fresh list of
 * search matches. Binding reads shown, while searches and favourite removals start from docs.
 * Favourite state is read from DatabaseHelper on every bind, so a toggle needs only a row refresh,
 * except on the favourite screen, where the item also leaves the lists.
 */
package core.pdf.adator;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.core.pdf.reader.R;
import com.sollalor.pdf.scanner.utils.ContextKt;

import core.pdf.objects.DatabaseHelper;
import core.pdf.objects.PDFDoc;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The documents of a list screen, as a list (view type 0) or a grid (1). A tap opens the reader;
 * each item can be shared and marked or unmarked favourite. The search filter matches names.
 */
public class PdfRecyclerAdapter extends RecyclerView.Adapter<PdfRecyclerAdapter.Holder> implements Filterable {
    public static final String TYPE_FAVOURITE = "FAVOURITE";

    private final Context context;
    /** The caller's list, shown as it is ordered; the caller may change it and notify. */
    private final ArrayList<PDFDoc> docs;
    /** docs itself, or the matches of the last search. */
    private List<PDFDoc> shown;
    private final String type;
    private int viewType;
    private final DatabaseHelper databaseHelper;

    /**
     * @param type     "RECENT", "FAVOURITE" (unmarking removes the item), ... (the screen's list)
     * @param listView true for the list, false for the grid
     * @param typeSort the sort the caller already applied to docs (the adapter keeps their order)
     */
    public PdfRecyclerAdapter(Context context, ArrayList<PDFDoc> docs, String type, boolean listView, int typeSort) {
        this.context = context;
        this.docs = docs;
        this.shown = docs;
        this.type = type;
        this.viewType = listView ? 0 : 1;
        this.databaseHelper = new DatabaseHelper(context);
    }

    /**
     * 0 = list, 1 = grid.
     */
    public void setViewType(int position) {
        // A full refresh is needed because the new view type makes RecyclerView create holders
        // with the other layout instead of rebinding the old ones.
        viewType = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 falls back to the list row.
        int layout = viewType == 1 ? R.layout.item_pdf_grid : R.layout.item_pdf;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PDFDoc doc = shown.get(position);
        holder.name.setText(doc.getName());
        // Builds a line from the size in bytes and the last-modified milliseconds, for example 1.2
        // MB, a middle dot, then the date in the device locale's default style.
        holder.info.setText(Formatter.formatShortFileSize(context, doc.getSize()) + " · "
                + DateFormat.getDateInstance().format(new Date(doc.getModified())));
        // The label comes from the database on each bind, so after a toggle notifyItemChanged is
        // enough to flip it.
        holder.favourite.setText(databaseHelper.isFavourite(doc.getPath()) ? R.string.pdf_fav_remove : R.string.pdf_fav_add);
        holder.itemView.setOnClickListener(v -> ContextKt.openReader(context, doc.getPath()));
        holder.share.setOnClickListener(v -> ContextKt.startFileShareIntent(context, doc.getPath()));
        holder.favourite.setOnClickListener(v -> toggleFavourite(doc, holder));
    }

    /**
     * Marking only refreshes the row. Unmarking on the favourite screen drops the object from docs
     * and, while a search is active, also from the separate shown list, because otherwise the
     * filtered list would still show it. Elsewhere the row only flips its label.
     */
    private void toggleFavourite(PDFDoc doc, Holder holder) {
        if (!databaseHelper.isFavourite(doc.getPath())) {
            databaseHelper.addFavourite(doc);
            notifyItemChanged(holder.getBindingAdapterPosition());
            return;
        }
        databaseHelper.removeFavourite(doc.getPath());
        if (TYPE_FAVOURITE.equals(type)) {
            docs.remove(doc);
            if (shown != docs) {
                shown.remove(doc);
            }
            // A full refresh fires AdapterDataObserver.onChanged, which FavouriteActivity uses to
            // switch to its empty view.
            notifyDataSetChanged();
        } else {
            notifyItemChanged(holder.getBindingAdapterPosition());
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // The query is trimmed and lower-cased with Locale.ROOT, and names are lower-cased
                // the same way, so " Rep" matches "Annual_Report.pdf". A null or blank query
                // returns docs itself, which restores the identity shown == docs that
                // toggleFavourite tests.
                String q = query == null ? "" : query.toString().trim().toLowerCase(Locale.ROOT);
                List<PDFDoc> matches = docs;
                if (!q.isEmpty()) {
                    matches = new ArrayList<>();
                    // performFiltering runs on a worker thread, so it walks a copy of docs rather
                    // than the list the UI thread may change.
                    for (PDFDoc doc : new ArrayList<>(docs)) {
                        if (doc.getName().toLowerCase(Locale.ROOT).contains(q)) {
                            matches.add(doc);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                shown = (List<PDFDoc>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Finds the four views once per inflated row. Both row layouts must contain all four ids,
     * since onBindViewHolder uses them without null checks.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final TextView share;
        final TextView favourite;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_pdf_name);
            info = itemView.findViewById(R.id.tv_pdf_info);
            share = itemView.findViewById(R.id.btn_pdf_share);
            favourite = itemView.findViewById(R.id.btn_pdf_favourite);
        }
    }
}
