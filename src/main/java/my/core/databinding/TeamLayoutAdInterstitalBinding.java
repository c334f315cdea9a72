/*
 * Inflates the layout with no parent and finds its loading text and background image once,
 * exposing them as fields; getRoot hands back the inflated view.
 */
package my.core.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import my.core.R;

/**
 * View binding of layout team_layout_ad_interstital.
 */
public final class TeamLayoutAdInterstitalBinding {
    private final View rootView;
    public final AppCompatTextView txtLoading;
    public final AppCompatImageView bgApp;

    private TeamLayoutAdInterstitalBinding(View rootView) {
        this.rootView = rootView;
        txtLoading = rootView.findViewById(R.id.txt_loading);
        bgApp = rootView.findViewById(R.id.bg_app);
    }

    public View getRoot() {
        return rootView;
    }

    public static TeamLayoutAdInterstitalBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's layout_ attributes are not applied
        // until the caller adds it to a parent.
        return new TeamLayoutAdInterstitalBinding(inflater.inflate(R.layout.team_layout_ad_interstital, null, false));
    }
}
