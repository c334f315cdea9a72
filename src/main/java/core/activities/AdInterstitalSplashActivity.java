/*
 * Shows a splash screen, asks for ad consent when it is needed, and then shows one ad before
 * moving on to the home screen. onCreate resets SPLASH_SHOWED and builds the view. If the consent
 * manager already allows ad requests, it starts the ad load right away. Otherwise it waits for the
 * AdApp config loader, whose success or error both lead to initConsent. There a consent form may
 * be loaded and shown, sometimes after a one-time guide dialog. Each route to loading goes through
 * initializeMobileAdsSdk, whose flag lets runInit run only once. mEventLoadAd then decides when
 * the splash ends. An interstitial ends it at Loaded, full-screen open and reward formats end it
 * on Dismiss or Done, banner and native ads end it through a skip button after a 3-second
 * countdown, and the final failed attempt ends it at once. Every ending goes through done_splash
 * and then Component.onSplashShowed.
 */
package core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdFormat;
import core.ads.objects.AdActivity;
import core.ads.objects.MyAd;
import core.app.AdApp;
import core.app.AdAppConfigLoader;
import core.config.Config;
import core.utils.Debug;
import core.utils.GoogleMobileAdsConsentManager;
import core.utils.GuideConsentDialog;
import core.utils.MyCache;

import java.util.concurrent.atomic.AtomicBoolean;

import my.core.R;

public abstract class AdInterstitalSplashActivity extends AdActivity {
    LinearLayout layoutLoadAd;
    LinearLayout frameAdx;
    AppCompatImageView bg_splash_adx;
    AppCompatTextView icSkip;
    AppCompatImageView btn_skip;
    private AppCompatTextView txt_loading;
    /**
     * Static, so it is shared by every instance in the process. done_splash sets it, and onCreate
     * clears it. Once it is set, runInit skips the ad load and the ad callback ignores all later
     * events.
     */
    public static boolean SPLASH_SHOWED = false;
    /**
     * The back key is swallowed until done_splash has set this.
     */
    private boolean isDoneSplash;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * initializeMobileAdsSdk can be reached from several places. For example, a single form
     * dismissal can report an error and also allow ads. This flag makes every call after the first
     * one return without starting runInit again.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * MyCache key that records the guide dialog was confirmed, so it is not offered again once
     * stored as true.
     */
    private static final String TAG_CONSENT_GOOGLE = "TAG_CONSENT_GOOGLE";
    private AdApp adApp;

    public class Component {
        String adName;
        Intent intentHome;
        boolean isDarkTheme;
        String textLoading;
        int backgroundSplash;

        public Component(String adName, Intent intentHome, boolean isDarkTheme, String textLoading, int backgroundSplash) {
            this.adName = adName;
            this.intentHome = intentHome;
            this.isDarkTheme = isDarkTheme;
            this.textLoading = textLoading;
            this.backgroundSplash = backgroundSplash;
        }

        /**
         * The default ending starts intentHome and finishes the splash. Subclasses of Component
         * can override it.
         */
        protected void onSplashShowed() {
            startActivity(intentHome);
            finish();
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

        protected void onPerGrant(boolean isGranted) {

        }
    }


    @Override
    public void onBackPressed() {
        if (isDoneSplash)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPLASH_SHOWED = false;
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        initView();
        // When consent already allows requests, loading starts now. Otherwise the consent flow
        // waits until AdApp reports that its config has loaded or failed, and either outcome runs
        // initConsent.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            initializeMobileAdsSdk();
        } else {
            AdApp.setAdAppConfigLoader(new AdAppConfigLoader() {
                @Override
                public void onLoadedSuccess() {
                    initConsent();
                }

                @Override
                public void onError() {
                    initConsent();
                }
            });
        }
    }

    /**
     * If SPLASH_SHOWED is already set, it goes straight to the ending. Otherwise it stores adApp,
     * which the Loaded branch of the callback later uses, and requests the ad named by the
     * component.
     */
    public void runInit() {
        if (SPLASH_SHOWED) {
            setupComponent().onSplashShowed();
        } else {
            adApp = getTeamApplication();
            adApp.getAdManager(this).loadAdToCache(setupComponent().getAdName(), null, mEventLoadAd);
        }
    }

    /**
     * Does nothing when there is no consent manager. When the form is dismissed, loading starts if
     * the form reported an error or if ads may now be requested. If privacy options are required,
     * the options menu is rebuilt.
     */
    private void showMessage() {
        if (googleMobileAdsConsentManager != null) {
            AdApp.EventFirebase(AdInterstitalSplashActivity.this, "on_show_message_consent");
            googleMobileAdsConsentManager.showForm(AdInterstitalSplashActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(FormError formError) {
                    if (formError != null) {
                        initializeMobileAdsSdk();
                    }
                    // Kiểm tra nếu quảng cáo đã sẵn sàng hiển thị
                    if (googleMobileAdsConsentManager.canRequestAds()) {
                        AdApp.EventFirebase(AdInterstitalSplashActivity.this, "on_consent_click");
                        initializeMobileAdsSdk();
                    }

                    if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
                        AdApp.EventFirebase(AdInterstitalSplashActivity.this, "on_manager_consent_click");
                        invalidateOptionsMenu();
                    }
                }
            });
        }
    }


    /**
     * With no consent manager, runInit is called directly instead of going through the once-only
     * flag.
     */
    private void initConsent() {
        if (googleMobileAdsConsentManager != null) {
            if (googleMobileAdsConsentManager.canRequestAds()) {
                initializeMobileAdsSdk();
            } else {

                googleMobileAdsConsentManager.loadConsentForm(AdInterstitalSplashActivity.this, new GoogleMobileAdsConsentManager.OnRequestConsentListener() {
                    @Override
                    public void showMessageForm() {
                        if (googleMobileAdsConsentManager.canRequestAds()) {
                            initializeMobileAdsSdk();
                        } else {
                            // The guide dialog or the consent form is shown 1000 ms later on the
                            // main looper.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The guide dialog appears only when Config.isShowPopUpConsent
                                    // is true and the cached flag is still false. Its confirm
                                    // action stores true and then shows the form; otherwise the
                                    // form is shown directly.
                                    if (Config.isShowPopUpConsent && !MyCache.getBooleanValueByName(AdInterstitalSplashActivity.this, TAG_CONSENT_GOOGLE, false)) {
                                        new GuideConsentDialog(AdInterstitalSplashActivity.this, new GuideConsentDialog.OnConsentDialogListener() {
                                            @Override
                                            public void onShowConsent() {
                                                MyCache.putBooleanValueByName(AdInterstitalSplashActivity.this, TAG_CONSENT_GOOGLE, true);
                                                showMessage();
                                            }
                                        }).show();
                                    } else {
                                        showMessage();
                                    }
                                }
                            }, 1000);

                        }
                    }

                    @Override
                    public void onError(FormError formError) {
                        // A consent request error still lets the ad load go ahead. The analytics
                        // event name ends with the error code, so a code of 2 is logged as
                        // "on_consent_request_error_code_2".
                        initializeMobileAdsSdk();
                        if (formError != null) {
                            AdApp.EventFirebase(AdInterstitalSplashActivity.this, "on_consent_request_error_code_" + formError.getErrorCode());
                        }
                    }
                });
            }
        } else {
            runInit();
        }
    }

    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.get()) {
            return;
        }
        isMobileAdsInitializeCalled.set(true);
        runInit();
    }


    /**
     * The skip label and button are hidden while loading. They only return through showSkip once a
     * banner or native ad is shown.
     */
    private void showLoad() {
        layoutLoadAd.setVisibility(View.VISIBLE);
        frameAdx.setVisibility(View.GONE);
        hideSkip();
    }

    private void hideLoad() {
        layoutLoadAd.setVisibility(View.GONE);
        frameAdx.setVisibility(View.VISIBLE);
    }

    private void initView() {
        setContentView(R.layout.team_layout_adx_splash);
        icSkip = findViewById(R.id.ic_skip);
        btn_skip = findViewById(R.id.btn_skip);
        frameAdx = findViewById(R.id.frame_adx);
        layoutLoadAd = findViewById(R.id.layoutLoadAd);
        txt_loading = findViewById(R.id.txt_loading);
        bg_splash_adx = findViewById(R.id.bg_splash_adx);
        Glide.with(AdInterstitalSplashActivity.this).load(setupComponent().getBackgroundSplash()).into(bg_splash_adx);
        // The skip button ends the splash. It stays hidden until the countdown finishes.
        btn_skip.setOnClickListener(v -> done_splash());

        txt_loading.setText(setupComponent().getTextLoading());
        if (setupComponent().isDarkTheme()) {
            txt_loading.setTextColor(getResources().getColor(R.color.colorBlack));
        }
        showLoad();
    }



    /**
     * A 3-second countdown with 1-second ticks. The cast applies before the division, so 2000 ms
     * left shows as "2". When it finishes, the number label is swapped for the skip button.
     */
    CountDownTimer mCountDownTimer = new CountDownTimer(3000, 1000) {

        public void onTick(long millisUntilFinished) {
            icSkip.setText("" + (int) millisUntilFinished / 1000);

        }

        public void onFinish() {

            if (icSkip != null) {
                icSkip.setVisibility(View.GONE);
            }
            if (btn_skip != null) {
                btn_skip.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Removes the config loader registered in onCreate, so its callbacks no longer reach this
        // destroyed activity's initConsent.
        super.onDestroy();
        AdApp.setAdAppConfigLoader(null);
    }


    /**
     * Both flags are set before onSplashShowed, so back presses pass through and every later ad
     * event is ignored. The countdown is cancelled so its onFinish does not touch the views
     * afterwards.
     */
    private void done_splash() {
        isDoneSplash = true;
        SPLASH_SHOWED = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        setupComponent().onSplashShowed();
    }

    /**
     * Reveals the ad frame and the countdown label. The skip button only appears when
     * mCountDownTimer finishes, so the user waits about 3 seconds before skipping.
     */
    private void showSkip() {
        hideLoad();
        if (icSkip != null)
            icSkip.setVisibility(View.VISIBLE);
        if (btn_skip != null)
            btn_skip.setVisibility(View.GONE);
        mCountDownTimer.start();
    }

    private void hideSkip() {
        if (icSkip != null)
            icSkip.setVisibility(View.GONE);
        if (btn_skip != null)
            btn_skip.setVisibility(View.GONE);

    }

    protected abstract Component setupComponent();


    OnAdStateEvent mEventLoadAd = new OnAdStateEvent() {

        @Override
        public void onEventAdState(MyAd ad) {
            Debug.elog("onEventAdState", ad.toString());
            // After done_splash, the events that the shown ad keeps sending are dropped here.
            if (SPLASH_SHOWED) {
                return;
            }
            switch (ad.getAdState()) {
                // Falls through to Error, so this state also ends the splash only when it is the
                // last attempt.
                case Not_Instanceof:

                case Error: {

                    if (ad.isLast()) {
                        done_splash();
                    }

                }
                break;
                case Loaded:
                    hideLoad();
                    // For an interstitial, done_splash runs before the show call. The home intent
                    // has therefore already been started, and SPLASH_SHOWED is set, when the ad is
                    // handed to the ad manager.
                    if (ad.getAdFormat() == AdFormat.Interstitial) {
                        done_splash();
                    }
                    // Passes this same callback, so the Show and Dismiss or Done events of the
                    // shown ad come back here.
                    adApp.getAdManager(AdInterstitalSplashActivity.this).showAdCachedToView(ad, frameAdx, this);

                    break;
                case Show:
                    switch (ad.getAdFormat()) {
                        case Banner:
                        case Native:
                            showSkip();
                            break;
                        case Reward:
                            // For a reward ad, the content view is replaced with an empty
                            // LinearLayout, so the splash views are no longer shown.
                            LinearLayout ll = new LinearLayout(AdInterstitalSplashActivity.this);
                            setContentView(ll);
                            break;
                        default:

                            break;
                    }
                    break;
                case Dismiss:
                case Done:

                    // A full-screen ad shown over the splash (open, reward or rewarded
                    // interstitial) ends it here. Interstitials ended at Loaded, and banner or
                    // native ads end through the skip button.
                    if (ad.getAdFormat() == AdFormat.Open || ad.getAdFormat() == AdFormat.Reward
                            || ad.getAdFormat() == AdFormat.Reward_Interstitial) {
                        done_splash();
                    }
                    break;
                case Init:
                    break;
                default:
                    break;
            }
        }
    };

}
