/*
 * Small waits and readers shared by the reader's tests; each one runs the main looper itself, so
 * callers need not idle first.
 */
package core.pdf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.core.pdf.reader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: waiting for work that a background thread hands to the main looper, and reading a
 * document list.
 */
public final class Ui {
    private Ui() {
    }

    /**
     * Lets the main looper run, in 10 ms steps of real time, until done holds; fails after 5 s.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // The sleep gives the background thread real time to work, which the looper's clock does
        // not give it; the idle then runs what that thread posted.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The view of a list position, once the list is laid out.
     */
    public static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Only bound positions have a holder, so the position must be on screen after this layout
        // pass.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The document names of a list, in adapter order.
     */
    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is read through item, so every position must be shown at once for this to
            // work.
            names.add(((TextView) item(list, i).findViewById(R.id.tv_pdf_name)).getText().toString());
        }
        return names;
    }
}
