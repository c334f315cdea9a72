/*
 * Builds the binding object for a layout id and root view, covering the two exit layouts. Any
 * other layout id gets no binding.
 */
package androidx.databinding;

import android.view.View;

import my.core.R;
import my.core.databinding.TeamLayoutExitAdxBinding;
import my.core.databinding.TeamLayoutExitAppBinding;

/**
 * Maps the data-binding layouts to their binding classes, as a data-binding build generates it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == R.layout.team_layout_exit_adx) {
            return new TeamLayoutExitAdxBinding(root);
        }
        if (layoutId == R.layout.team_layout_exit_app) {
            return new TeamLayoutExitAppBinding(root);
        }
        // Layout ids other than the two exit layouts fall through to null.
        return null;
    }
}
