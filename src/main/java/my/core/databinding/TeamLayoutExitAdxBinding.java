/*
 * Holds the views of the exit-confirmation layout, found once in the constructor from an already
 * inflated root: the ad area, the yes and no buttons, a logo and the confirmation text.
 */
package my.core.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import my.core.R;

/**
 * Binding of layout team_layout_exit_adx.
 */
public class TeamLayoutExitAdxBinding extends ViewDataBinding {
    public final View layoutAds;
    public final View btnYesExit;
    public final View btnNoExit;
    public final ImageView imvLogo;
    public final TextView tvConfirmExit;

    public TeamLayoutExitAdxBinding(View root) {
        super(root);
        // findViewById returns null for an id this root lacks, so each field is only as present as
        // its id in the layout.
        layoutAds = root.findViewById(R.id.layout_ads);
        btnYesExit = root.findViewById(R.id.btn_yes_exit);
        btnNoExit = root.findViewById(R.id.btn_no_exit);
        imvLogo = root.findViewById(R.id.imv_logo);
        tvConfirmExit = root.findViewById(R.id.tv_confirm_exit);
    }
}
