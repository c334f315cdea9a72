/*
 * Shows a loading screen while one named ad is fetched and displayed, then starts the next screen
 * and closes itself. onCreate builds the view from the Component that a subclass returns from
 * setupComponent, then asks the ad manager to load that ad with mOnAdStateEvent as the callback.
 * The callback shows the ad once it loads. Depending on format and outcome, it then calls
 * Component.onAdShowDone, which sets isDone so later state events are ignored.
 */
package core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;

import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdFormat;
import core.ads.objects.AdActivity;
import core.ads.objects.MyAd;
import core.app.AdApp;

import my.core.R;

public abstract class AdInterstitialNextActivity extends AdActivity {

    ProgressBar pgbSplash;
    LinearLayout llpgb;
    AppCompatTextView text_loading;
    AppCompatImageView bg_app;
    public static boolean IS_ANOTHER_APP = false;


    AdApp adApp;

    public abstract Component setupComponent();

    /**
     * isDone stops handling of ad events once navigation has started; isDoneSplash gates the back
     * button.
     */
    private boolean isDone, isDoneSplash;

    @Override
    public void onBackPressed() {
        // Back is swallowed until isDoneSplash is true; onCreate sets it before loading, so after
        // creation back behaves normally.
        if (isDoneSplash) {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adApp = getTeamApplication();
        isDoneSplash = true;
        initView();
        // Loading starts only after initView, so the loading screen is already visible while the
        // ad is fetched.
        adApp.getAdManager(this).loadAdToCache(setupComponent().getAdName(), null, mOnAdStateEvent);
    }

    OnAdStateEvent mOnAdStateEvent = new OnAdStateEvent() {
        @Override
        public void onEventAdState(MyAd ad) {
            if (isDone) return;
            switch (ad.getAdState()) {
                case Loaded:
                    // An interstitial moves on as soon as it loads, before the show call below; an
                    // Open ad instead moves on at Dismiss.
                    if (ad.getAdFormat() == AdFormat.Interstitial) {
                        setupComponent().onAdShowDone();
                    }
                    adApp.getAdManager(AdInterstitialNextActivity.this).showAdCachedToView(ad, null, mOnAdStateEvent);
                    break;
                case Dismiss:
                    if (ad.getAdFormat() == AdFormat.Open) {
                        setupComponent().onAdShowDone();
                    }
                    break;
                case Not_Instanceof:
                case Error:
                    // On failure, wait 500 ms and move on only if ad.isLast() reports that no
                    // further ad follows in the chain; otherwise this activity stays open.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ad.isLast()) {
                                setupComponent().onAdShowDone();
                            }
                        }
                    }, 500);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        setContentView(R.layout.team_layout_ad_interstital);
        llpgb = findViewById(R.id.ll_loading_ad);
        text_loading = findViewById(R.id.txt_loading);
        pgbSplash = findViewById(R.id.pgbSplash);

        bg_app = findViewById(R.id.bg_app);

        // getColorText holds a color resource id, which is resolved to a color value here.
        text_loading.setTextColor(getResources().getColor(setupComponent().getColorText()));
        text_loading.setText(setupComponent().getTextLoading());
        Glide.with(this).load(setupComponent().getDrawableBackground()).into(bg_app);
    }

    /**
     * Inner, non-static class so onAdShowDone can call startActivity and finish on the enclosing
     * activity.
     */
    public class Component {
        String adName;
        int colorText;
        String textLoading;
        Intent intent;
        int drawableBackground;

        public Component(String adName, Intent intent, int colorText, String textLoading, int drawableBackground) {
            this.adName = adName;
            this.colorText = colorText;
            this.textLoading = textLoading;
            this.drawableBackground = drawableBackground;
            this.intent = intent;
        }

        public String getAdName() {
            return adName;
        }

        public int getColorText() {
            return colorText;
        }

        public String getTextLoading() {
            return textLoading;
        }

        public int getDrawableBackground() {
            return drawableBackground;
        }

        public Intent getIntent() {
            return intent;
        }

        /**
         * Marks isDone first so events arriving during the transition are dropped, then opens the
         * stored intent and finishes this screen.
         */
        protected void onAdShowDone() {
            isDone = true;
            startActivity(intent);
            AdInterstitialNextActivity.this.finish();
        }
    }
}
