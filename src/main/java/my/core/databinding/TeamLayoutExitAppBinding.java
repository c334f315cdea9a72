/*
 * Wraps an already inflated exit layout and keeps its one background image view, found by id once
 * in the constructor.
 */
package my.core.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import my.core.R;

/**
 * Binding of layout team_layout_exit_app.
 */
public class TeamLayoutExitAppBinding extends ViewDataBinding {
    public final ImageView bgSplashAdx;

    public TeamLayoutExitAppBinding(View root) {
        super(root);
        bgSplashAdx = root.findViewById(R.id.bg_splash_adx);
    }
}
