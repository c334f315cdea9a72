/*
 * Shows an exit-confirmation screen with an ad and runs the app-exit sequence. onCreate builds the
 * screen through initView, which takes its background, logo, loading text and theme from
 * setupComponent(), and then asks the ad manager to load the ad named by the component. The
 * manager reports each ad state to mOnAdStateEvent. A loaded ad is shown in frame_adx. When an
 * interstitial is dismissed or done, or its last load attempt fails, leaveApp runs
 * Component.onExitApp. By default that calls runToExitApp, which swaps in an exit layout, waits
 * 2.5 seconds and then sends the user to the home screen. The Yes button also leaves the app, the
 * No button just finishes this activity, and the back key is ignored.
 */
package core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;

import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdFormat;
import core.ads.objects.AdActivity;
import core.ads.objects.MyAd;
import core.app.AdApp;
import core.utils.Debug;

import my.core.R;
import my.core.databinding.TeamLayoutExitAdxBinding;
import my.core.databinding.TeamLayoutExitAppBinding;

/**
 * Subclasses provide the Component through setupComponent(). It is called anew for each value read
 * here (in initView, onCreate and runToExitApp), so every call is expected to return matching
 * values.
 */
public abstract class AdInterstitalExitActivity extends AdActivity {
    LinearLayout layoutLoadAd;
    LinearLayout frameAdx;
    AppCompatImageView bg_splash_adx;
    private AppCompatTextView txt_loading;
    ProgressBar pgbSplash;
    /**
     * Holds the ad from the most recent callback event. hideLoad reads its format, and hideLoad is
     * only reached from the callback after this field has been assigned.
     */
    private MyAd myAd;
    private AdApp adApp;
    TeamLayoutExitAdxBinding teamLayoutExitAdxBinding;


    /**
     * Inner (non-static) class so onExitApp can reach the enclosing activity. The constructor
     * takes its arguments in a different order from the field list: backgroundSplash, bg_exit,
     * icon_app, then app_name last.
     */
    public class Component {
        String adName;
        boolean isDarkTheme;
        String textLoading;
        int app_name;
        int backgroundSplash;
        int bg_exit;
        int icon_app;

        public Component(String adName, boolean darkTheme, String textLoading, int backgroundSplash, int bg_exit, int icon_app, int app_name) {
            this.adName = adName;
            this.isDarkTheme = darkTheme;
            this.textLoading = textLoading;
            this.icon_app = icon_app;
            this.app_name = app_name;
            this.backgroundSplash = backgroundSplash;
            this.bg_exit = bg_exit;
        }

        /**
         * Subclasses of Component can override this to replace the default exit animation and
         * home-screen jump.
         */
        protected void onExitApp() {
            runToExitApp();
        }


        public String getAdName() {
            return adName;
        }

        public boolean isDarkTheme() {
            return isDarkTheme;
        }

        public String getTextLoading() {
            return textLoading;
        }

        public int getBackgroundSplash() {
            return backgroundSplash;
        }

    }

    /**
     * Replaces the whole content view, so the confirmation and ad views from initView are no
     * longer shown. The bg_exit image is loaded into the new layout before the timer starts.
     */
    public void runToExitApp() {
        TeamLayoutExitAppBinding teamLayoutExitAppBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.team_layout_exit_app, null, false);
        setContentView(teamLayoutExitAppBinding.getRoot());
        Glide.with(AdInterstitalExitActivity.this).load(setupComponent().bg_exit).into(teamLayoutExitAppBinding.bgSplashAdx);
        // tạo hiệu ứng exit
        new CountDownTimer(2500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                exitApp();
            }
        }.start();
    }

    /**
     * Brings the launcher's home screen forward with ACTION_MAIN and CATEGORY_HOME, then finishes
     * this activity. This leaves the app but does not end the process.
     */
    private void exitApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Protected so subclasses can set it. While it is true, the ad callback drops every event.
     */
    protected boolean isForceStop = false;
    protected boolean isAdShowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adApp = getTeamApplication();
        // The views must exist before the load request, because callback events touch
        // layoutLoadAd, frameAdx and the binding.
        initView();
        adApp.getAdManager(this).loadAdToCache(setupComponent().getAdName(), null, mOnAdStateEvent);
    }


    private void showLoad() {
        layoutLoadAd.setVisibility(View.VISIBLE);
        frameAdx.setVisibility(View.GONE);
        teamLayoutExitAdxBinding.layoutAds.setVisibility(View.GONE);

    }

    /**
     * An interstitial covers the screen by itself, so all three containers stay hidden. Any other
     * format, such as a banner or native ad, is drawn into frame_adx, so that frame and layoutAds
     * are shown.
     */
    private void hideLoad() {
        if (myAd.getAdFormat().equals(AdFormat.Interstitial)) {
            layoutLoadAd.setVisibility(View.GONE);
            frameAdx.setVisibility(View.GONE);
            teamLayoutExitAdxBinding.layoutAds.setVisibility(View.GONE);

        } else {
            layoutLoadAd.setVisibility(View.GONE);
            frameAdx.setVisibility(View.VISIBLE);
            teamLayoutExitAdxBinding.layoutAds.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        try {
            // getActionBar() refers to the platform action bar. It may be absent under an
            // AppCompat theme, so both a null result and any exception are ignored.
            if (getActionBar() != null) {
                getActionBar().hide();
            }
        } catch (Exception ignored) {

        }

        // Inflated with no parent and then set as the content view. The binding is kept because
        // the callback later toggles binding.layoutAds.
        teamLayoutExitAdxBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.team_layout_exit_adx, null, false);
        setContentView(teamLayoutExitAdxBinding.getRoot());

        frameAdx = findViewById(R.id.frame_adx);
        layoutLoadAd = findViewById(R.id.layoutLoadAd);

        txt_loading = findViewById(R.id.txt_loading);
        pgbSplash = findViewById(R.id.pgbSplash);
        bg_splash_adx = findViewById(R.id.bg_splash_adx);
        pgbSplash.setIndeterminate(true);
        Glide.with(AdInterstitalExitActivity.this).load(setupComponent().getBackgroundSplash()).into(bg_splash_adx);

        teamLayoutExitAdxBinding.btnYesExit.setOnClickListener(v -> leaveApp());

        teamLayoutExitAdxBinding.btnNoExit.setOnClickListener(v -> finish());

        teamLayoutExitAdxBinding.imvLogo.setImageResource(setupComponent().icon_app);
        txt_loading.setText(setupComponent().getTextLoading());
        // The text color and progress drawable depend on the theme flag; R.color.den is used for
        // dark and R.color.trang for light.
        if (setupComponent().isDarkTheme()) {
            teamLayoutExitAdxBinding.tvConfirmExit.setTextColor(getResources().getColor(R.color.den));
            txt_loading.setTextColor(getResources().getColor(R.color.den));
            pgbSplash.setProgressDrawable(getResources().getDrawable(R.drawable.me_pgb_custom_dark));
        } else {
            teamLayoutExitAdxBinding.tvConfirmExit.setTextColor(getResources().getColor(R.color.trang));
            txt_loading.setTextColor(getResources().getColor(R.color.trang));
            pgbSplash.setProgressDrawable(getResources().getDrawable(R.drawable.me_pgb_custom_light));
        }
        // The screen starts in the loading state until the ad callback reports Loaded, Show or a
        // final Error.
        showLoad();

    }



    protected abstract Component setupComponent();


    /**
     * Goes through Component, so an overridden onExitApp also governs the Yes button and the
     * ad-driven exits.
     */
    private void leaveApp() {
        setupComponent().onExitApp();
    }

    /**
     * The back key does nothing. The screen can only be left through its buttons or through the ad
     * events.
     */
    @Override
    public void onBackPressed() {

    }

    OnAdStateEvent mOnAdStateEvent = new OnAdStateEvent() {

        @Override
        public void onEventAdState(MyAd ad) {
            if (isForceStop) return;
            myAd = ad;

            switch (ad.getAdState()) {

                case Loaded:
                    hideLoad();
                    adApp = getTeamApplication();
                    // The same callback is passed again, so the Show, Dismiss and Done events for
                    // this ad arrive here too.
                    adApp.getAdManager(AdInterstitalExitActivity.this).showAdCachedToView(ad, findViewById(R.id.frame_adx), mOnAdStateEvent);
                    isAdShowed = true;
                    break;
                // Nothing happens here; the loading panel stays until another event changes it.
                case Not_Instanceof:
                    break;
                case Show:

                    switch (ad.getAdFormat()) {
                        case Banner:
                            teamLayoutExitAdxBinding.layoutAds.setVisibility(View.VISIBLE);
                            hideLoad();
                            break;


                        case Native:
                            teamLayoutExitAdxBinding.layoutAds.setVisibility(View.VISIBLE);
                            hideLoad();
                            break;
                        default:

                            break;
                    }

                    break;
                case Dismiss:
                case Done:

                    // Only an interstitial closing triggers the exit. A banner or native ad
                    // closing leaves the user on the confirmation screen.
                    if (ad.getAdFormat() == AdFormat.Interstitial) {
                        leaveApp();
                    }

                    break;
                case Init:
                    teamLayoutExitAdxBinding.layoutAds.setVisibility(View.GONE);
                    break;


                case Error:
                    Debug.elog("-----exit--", ad.toString());
                    // Errors before the last attempt are only logged. On the last one, an
                    // interstitial goes straight to the exit sequence, while the other formats
                    // drop the loading panel so the confirmation screen can be used.
                    if (ad.isLast()) {
                        switch (ad.getAdFormat()) {

                            case Banner:
                            case Native:
                                teamLayoutExitAdxBinding.layoutAds.setVisibility(View.VISIBLE);
                                hideLoad();
                                break;
                            case Reward:
                                hideLoad();
                                break;
                            case Interstitial:
                                leaveApp();
                                break;

                            default:
                                hideLoad();
                                break;
                        }
                    }
                    break;
            }
        }
    };

}
