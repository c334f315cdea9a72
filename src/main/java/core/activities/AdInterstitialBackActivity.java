/*
 * Shows a loading screen while one ad is loaded and shown, then continues to an optional intent
 * and closes this screen. onCreate builds the view from the subclass's Component and requests the
 * ad. mOnAdStateEvent calls onAdShowDone in these cases: when an interstitial is loaded, before it
 * is shown; when an open ad is dismissed; and 500 ms after a Not_Instanceof or Error event that is
 * the last attempt. onAdShowDone sets isDoneSplash, starts the intent if there is one, and calls
 * onBackPressed. That call now reaches the default back handling, and the flag makes the callback
 * ignore later events.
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

public abstract class AdInterstitialBackActivity extends AdActivity {
    public class Component {
        String adName;
        Intent intent;
        int colorText;
        String textLoading;
        int drawableBackground;

        public Component(String adName, Intent intent, int colorText, String textLoading, int drawableBackground) {
            this.adName = adName;
            this.colorText = colorText;
            this.textLoading = textLoading;
            this.drawableBackground = drawableBackground;
            this.intent = intent;
        }


        /**
         * The flag must be set before onBackPressed, or the override below would swallow the call
         * and the screen would stay open.
         */
        protected void onAdShowDone() {
            isDoneSplash = true;
            if (intent != null) {
                startActivity(intent);
            }
            onBackPressed();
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
    }

    protected boolean isDoneSplash = false;


    /**
     * Back is blocked until onAdShowDone has set isDoneSplash.
     */
    @Override
    public void onBackPressed() {
        if (isDoneSplash)
            super.onBackPressed();
    }

    protected boolean isAdShowed = false;
    AdApp adApp;
    LinearLayout llpgb;
    AppCompatTextView text_loading;
    ProgressBar pgbSplash;
    AppCompatImageView bg_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adApp = getTeamApplication();
        initView();
        adApp.getAdManager(this).loadAdToCache(setupComponent().getAdName(), null, mOnAdStateEvent);
    }


    public abstract Component setupComponent();


    OnAdStateEvent mOnAdStateEvent = new OnAdStateEvent() {
        @Override
        public void onEventAdState(MyAd myAd) {
            if (isDoneSplash) return;
            switch (myAd.getAdState()) {
                case Not_Instanceof: {
                    // The last-attempt check runs 500 ms later on the main looper, using the ad
                    // object captured from this event.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (myAd.isLast()) {
                                setupComponent().onAdShowDone();
                            }
                        }
                    }, 500);
                }
                break;
                case Loaded:
                    // For an interstitial, the screen is closed before the show call. Because
                    // isDoneSplash is now true, the later events of that ad return early.
                    if (myAd.getAdFormat() == AdFormat.Interstitial) {
                        setupComponent().onAdShowDone();
                    }
                    // The container is null, which suits ads that draw over the screen themselves.
                    adApp.getAdManager(AdInterstitialBackActivity.this).showAdCachedToView(myAd, null, mOnAdStateEvent);
                    break;

                case Error: {

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (myAd.isLast()) {
                                setupComponent().onAdShowDone();
                            }
                        }
                    }, 500);
                }
                break;
                case Dismiss:
                    // Only an open ad closing ends the screen here; an interstitial has already
                    // ended it at Loaded.
                    if (myAd.getAdFormat() == AdFormat.Open) {
                        setupComponent().onAdShowDone();
                    }
                    break;
                case Show:
                    isAdShowed = true;
                    break;
                case Done:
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
        // colorText is a color resource id, resolved through getResources().getColor. It is not a
        // raw color value.
        text_loading.setTextColor(getResources().getColor(setupComponent().getColorText()));
        Glide.with(AdInterstitialBackActivity.this).load(setupComponent().getDrawableBackground()).into(bg_app);
        text_loading.setText(setupComponent().getTextLoading());
    }

}
