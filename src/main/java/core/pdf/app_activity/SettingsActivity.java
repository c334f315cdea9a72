/*
 * Shows the settings screen and sends an analytics event for opening, closing and each control the
 * user touches. onCreate builds the layout through initViewApp and then loads a banner ad into the
 * layout's ad container. Two switches write the night-mode and horizontal-scroll flags to
 * MySharedPreferences on every change, and their checked state is restored from those same
 * preferences. The other entries open policy, more-apps, purchase and language screens or a
 * feedback dialog, and the toolbar's up arrow acts as back.
 */
package core.pdf.app_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.core.pdf.reader.R;

import core.activities.DialogRate;
import core.activities.TeamPolicyActivity;
import core.ads.callback.OnAdStateEvent;
import core.ads.objects.MyAd;
import core.ads.objects.TeamAdZone;
import core.pdf.ads_activity.ImplementSelectLanguageActivity;
import core.pdf.ads_activity.MyIAPActivity;
import core.pdf.ads_activity.MyMoreAppActivity;
import core.pdf.objects.MySharedPreferences;

public class SettingsActivity extends BaseLanguageActivity {

    @Override
    protected void onDestroy() {
        // The close event is sent before super.onDestroy so the activity is still alive during the
        // call.
        getAdApp().TrackingFirebase("settings_close");
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the banner code below, because initViewApp calls setContentView and
        // the ll_ad container is only found after the layout is set.
        initViewApp();

        // Load + Show Banner Ad
        getAdApp()
                .getAdManager(this)
                .loadAndShowAdToView("PDEView_Banner_Setting_Bottom_200223", findViewById(R.id.ll_ad), new TeamAdZone(this), new OnAdStateEvent() {
                    @Override
                    public void onEventAdState(MyAd myAd) {
                    }
                });

    }

    private void initViewApp() {
        setContentView(R.layout.activity_settings);
        getAdApp().TrackingFirebase("settings_open");
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The layout may have no toolbar; the null check skips action-bar setup rather than
        // throwing.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The up arrow enabled here produces the android.R.id.home item that
            // onOptionsItemSelected handles.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.setting));

        SwitchCompat swNightMode = findViewById(R.id.night_mode);

        findViewById(R.id.tv_policy).setOnClickListener(view -> {
            getAdApp().TrackingFirebase("settings_click_policy");
            TeamPolicyActivity.Open_Policy(this,"policy.html");
        });
        findViewById(R.id.tv_more_app).setOnClickListener(view -> {
            getAdApp().TrackingFirebase("settings_click_more_app");
            startActivity(new Intent(this, MyMoreAppActivity.class));
        });
        findViewById(R.id.tv_feedback).setOnClickListener(view -> {
            getAdApp().TrackingFirebase("settings_click_feedback");
            // The first array lists six star drawables, from 0 to 5 stars, so their position
            // matches the star count.
            DialogRate.showDialogFeedback(this,new DialogRate.RateResource(new int[]{R.drawable.ic_rate_0star, R.drawable.ic_rate_1star, R.drawable.ic_rate_2star, R.drawable.ic_rate_3star, R.drawable.ic_rate_4star, R.drawable.ic_rate_5star},R.drawable.btn_x_close_rate,R.drawable.btn_x_close_rate,R.drawable.ic_re_feedback,R.drawable.bg_btn_submit,my.core.R.color.colorWhile),getAdApp());
        });
        findViewById(R.id.tv_remove_ads).setOnClickListener(view -> {
            getAdApp().TrackingFirebase("settings_click_iap");
            startActivity(new Intent(SettingsActivity.this, MyIAPActivity.class));
        });
        findViewById(R.id.tv_language).setOnClickListener(view -> {
            getAdApp().TrackingFirebase("settings_click_language");
            Intent intent = new Intent(SettingsActivity.this, ImplementSelectLanguageActivity.class);
            // The extra tells the language screen that it was opened from settings.
            intent.putExtra(ImplementSelectLanguageActivity.IS_FROM_SETTING, true);
            startActivity(intent);
        });

        // The listeners are attached before the saved values are applied below, so a later
        // setChecked that changes the state also runs them.
        swNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getAdApp().TrackingFirebase("settings_click_night_mode_"+b);
                MySharedPreferences.setPrefNightMode(SettingsActivity.this, b);
            }
        });

        SwitchCompat swHorizontal = findViewById(R.id.horizontal_scroll);
        swHorizontal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getAdApp().TrackingFirebase("settings_click_horizontal_"+b);
                MySharedPreferences.setPrefHorizontalScroll(SettingsActivity.this, b);
            }
        });

        // With a saved value of true, setChecked changes the switch from unchecked and runs its
        // listener, which logs a click event and writes the same value back. With false there is
        // no change, so nothing runs.
        boolean isNightMode = MySharedPreferences.getPrefNightMode(this);
        boolean isHorizontal = MySharedPreferences.getPrefHorizontalScroll(this);
        swNightMode.setChecked(isNightMode);
        swHorizontal.setChecked(isHorizontal);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getAdApp().TrackingFirebase("settings_click_ic_back");
                // Up navigation is routed through onBackPressed, so it behaves the same as the
                // back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
