/* Stand-in for the androidx data-binding runtime (not served here): DataBindingUtil.inflate, which
 * inflates a layout and asks the build's generated mapper, androidx.databinding.DataBinderMapperImpl
 * (loaded by name), for its binding. */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static DataBinderMapper mapper;

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View inflated = inflater.inflate(layoutId, parent, attachToParent);
        // Attached, inflate returns the parent: the layout's root is then its last child.
        View root = attachToParent && parent != null ? parent.getChildAt(parent.getChildCount() - 1) : inflated;
        // Unlike the library, no DataBindingComponent is handed to the mapper.
        return (T) getMapper().getDataBinder(root, layoutId);
    }

    private static synchronized DataBinderMapper getMapper() {
        if (mapper == null) {
            try {
                mapper = (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No generated androidx.databinding.DataBinderMapperImpl", e);
            }
        }
        return mapper;
    }
}
