/* Stand-in for the androidx data-binding runtime (not served here): ViewDataBinding, base of the
 * binding classes a data-binding build generates. */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    /**
     * Unlike the library's constructor, this one takes only the root.
     */
    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
