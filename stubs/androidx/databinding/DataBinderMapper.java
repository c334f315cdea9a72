/* Stand-in for the androidx data-binding runtime (not served here): DataBinderMapper, which maps a
 * layout to its binding class (the generated androidx.databinding.DataBinderMapperImpl extends it). */
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** The binding of root, inflated from layoutId; null when that layout has none. */
    public abstract ViewDataBinding getDataBinder(View root, int layoutId);
}
