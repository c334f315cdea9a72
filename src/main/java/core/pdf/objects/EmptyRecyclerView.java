/*
 * Subclasses CustomRecyclerView without adding behaviour. The three constructors only forward, and
 * the two-argument one is what layout inflation calls for views declared in XML.
 */
package core.pdf.objects;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The slow-fling list under the name the list screens use in their layouts; the screens themselves
 * switch between the list and their empty view.
 */
public class EmptyRecyclerView extends CustomRecyclerView {

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
