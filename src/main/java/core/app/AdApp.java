/*
 * Sets up the process-wide ads, billing, analytics, remote config and push messaging when the
 * application is created, and hands shared managers to activities. onCreate registers a billing
 * listener that stores purchased or restored product ids in MyCache, starts the ad SDKs and
 * managers, restores cached Config flags and then starts a remote-config fetch. Each fetch or
 * real-time update goes through loadConfig, which overwrites the static Config fields, saves
 * several of them to MyCache for the next launch and tells AdManager to reload. Subclasses supply
 * the open-ad screen id and tracking hooks, and initOpenAds later turns the first enabled ad for
 * that screen into an AppOpenManager.
 */
package core.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.aemerse.iap.DataWrappers;
import com.aemerse.iap.IapConnector;
import com.aemerse.iap.PurchaseServiceListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.onesignal.OneSignal;

import core.ads.callback.OnAdRemoteLoader;
import core.ads.objects.AdManager;
import core.ads.objects.MyAd;
import core.analytics.AnalyticManager;
import core.config.Config;
import core.trackings.Data;
import core.trackings.Event;
import core.utils.Debug;
import core.utils.MyCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import my.core.R;

public abstract class AdApp extends MultiDexApplication {

    AnalyticManager analyticManager;
    /**
     * Process-wide guard for initOpenAds: once it is true, later calls return without creating
     * another AppOpenManager.
     */
    public static boolean INITED = false;
    AdManager adManager;
    /**
     * Set at the start of onCreate, so getInstance returns null before that, and the static
     * EventFirebase overload that uses it needs onCreate to have run.
     */
    private static AdApp instance;

    /**
     * Set when the first fetchAndActivate finishes, whether it succeeded or failed, so
     * setAdAppConfigLoader can notify a loader registered after that point.
     */
    private static boolean isLoadedConfig = false;
    /**
     * AppOpenManager reads this before showing, so no app open ad is shown while it is true.
     */
    public static boolean INTER_IS_SHOWING = false;
    private Activity currentActivity;
    private ArrayList<MyAd> myAds;

    private boolean isInitIAP=false;

    public static AdApp getInstance() {
        return instance;
    }

    public abstract void TrackingScreen(Context context, String activityName, String className);

    public abstract void TrackingFirebase(String type);

    public abstract void LogFirebase(String type, String detail);

    public static void EventFirebase(Context context, String eventName) {


        Bundle params = new Bundle();

//Sử dụng đối tượng FirebaseAnalytics để gửi tới Firebase
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        firebaseAnalytics.logEvent(eventName, params);

    }

    /**
     * The count_show_ads parameter is count_ followed by the number; for example, 3 gives count_3.
     */
    public static void EventFirebase(String eventName, int numberOfAdShow) {

        Bundle params = new Bundle();
        params.putString("count_show_ads", "count_" + numberOfAdShow);
//Sử dụng đối tượng FirebaseAnalytics để gửi tới Firebase
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getInstance());

        firebaseAnalytics.logEvent(eventName, params);

    }

    @Override
    public void onCreate() {
        instance = this;
        // The connector is given one product id, read from the com.module.REMOVE_AD manifest
        // metadata; purchases and restores store true in MyCache under that id, which is the same
        // key initOpenAds checks before skipping open ads.
        new IapConnector(getApplicationContext(), Arrays.asList(MyCache.getStringMetadata(getApplicationContext(), "com.module.REMOVE_AD")), Collections.emptyList(), Collections.emptyList()).addPurchaseListener(new PurchaseServiceListener() {
            @Override
            public void onPricesUpdated(Map<String, DataWrappers.ProductDetails> iapKeyPrices) {
                if(!isInitIAP) {
                    isInitIAP = true;
                }
            }

            @Override
            public void onProductPurchased(@NonNull DataWrappers.PurchaseInfo purchaseInfo) {
                MyCache.putBooleanValueByName(getApplicationContext(),purchaseInfo.getSku(),true);
            }

            @Override
            public void onProductRestored(@NonNull DataWrappers.PurchaseInfo purchaseInfo) {
                MyCache.putBooleanValueByName(getApplicationContext(),purchaseInfo.getSku(),true);
            }
        });

        // Ads and managers are created before the cached flags are restored and the remote fetch
        // starts, so loadConfig finds adManager non-null and can reload it.
        initAds();

        super.onCreate();





        // Restores values saved by an earlier loadConfig and falls back to the compiled-in Config
        // defaults on first launch; the remote fetch in initConfig overwrites them later.
        Config.isAllowShowNativePDFReader =  MyCache.getBooleanValueByName(this,"isAllowShowNative", Config.isAllowShowNativePDFReader);

        Config.isAllowShowLoadingInter = MyCache.getBooleanValueByName(this,"isAllowShowLoadingInter", Config.isAllowShowLoadingInter);
        // This cache key differs from the field name and must match the key loadConfig writes.
        Config.isAllowShowInterSplash = MyCache.getBooleanValueByName(this, "isAllowShowInterSplash2408", Config.isAllowShowInterSplash);
        Config.isAllowBackToHome1307 = MyCache.getBooleanValueByName(this,"isAllowBackToHome1307", Config.isAllowBackToHome1307);

        Config.isAllowBackToHome = MyCache.getBooleanValueByName(this,"isAllowBackToHome", Config.isAllowBackToHome);

        Config.CONFIG_ADS = MyCache.getStringValueByName(this,"CONFIG_ADS_130723",Config.CONFIG_ADS);


        initConfig();

    }

    protected abstract String getIdOpenAd();

    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Registers the listed device as a test device for all later ad requests.
        List<String> testDeviceIds = Arrays.asList("B72D52DE1A5B7E8B7CB669636D5115B7");
        RequestConfiguration.Builder requestConfiguration = new RequestConfiguration.Builder();
        requestConfiguration.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(requestConfiguration.build());

        // The null checks keep existing managers if initAds runs again on the same instance.
        if (analyticManager == null) {
            analyticManager = new AnalyticManager(this);
        }
        if (adManager == null) {
            adManager = new AdManager(this);
        }
        adManager.initAds(new OnAdRemoteLoader() {

            @Override
            public void onAdxLoaded() {
            }

            @Override
            public void onAdxLoadFailed() {

            }
        });

        // Initialize the Applovin Privacy Settings
        AppLovinPrivacySettings.setHasUserConsent(true, this);
        AppLovinPrivacySettings.setIsAgeRestrictedUser( true, this);
    }

    private void initConfig() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 3600-second minimum interval, a fetchAndActivate within an hour of the last
        // successful fetch uses cached values and does not contact the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The bundled defaults supply any key the server does not return, so loadConfig reads
        // these values until a fetch activates.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // OneSignal starts only on success because its app id comes from the
                        // fetched config; on failure only the loader's onError runs.
                        if (task.isSuccessful()) {

                            loadConfig(mFirebaseRemoteConfig);
                            initOneSignal();

                            if (adAppConfigLoader != null) {
                                adAppConfigLoader.onLoadedSuccess();
                            }
                        } else {
                            if (adAppConfigLoader != null) {
                                adAppConfigLoader.onError();
                            }
                        }
                        isLoadedConfig = true;
                    }
                });

        // Real-time updates activate the new values and run loadConfig again, which overwrites
        // Config, the cache and the ad manager settings; loadConfig runs whether or not activation
        // succeeded.
        mFirebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdate(ConfigUpdate configUpdate) {

                mFirebaseRemoteConfig.activate()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                loadConfig(mFirebaseRemoteConfig);
                            }
                        });
            }

            @Override
            public void onError(FirebaseRemoteConfigException error) {

            }
        });


    }

    /**
     * Copies the active remote values into the static Config fields, saves the flags and
     * CONFIG_ADS to MyCache, and then tells adManager to re-read its remote settings.
     */
    private void loadConfig(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        Config.isShowPopUpConsent = mFirebaseRemoteConfig.getBoolean("isShowPopUpConsent");
        Config.isAllowBackToHome = mFirebaseRemoteConfig.getBoolean("isAllowBackToHome");
        Config.isAllowBackToHome1307= mFirebaseRemoteConfig.getBoolean("isAllowBackToHome1307");
        Config.isAllowShowLoadingInter = mFirebaseRemoteConfig.getBoolean("isAllowShowLoadingInter");
        Config.isAllowShowInterSplash = mFirebaseRemoteConfig.getBoolean("isAllowShowInterSplash2408");
        Config.isAllowShowInterAfterLanguage = mFirebaseRemoteConfig.getBoolean("isAllowShowInterAfterLanguage");
        Config.isAllowShowOpen = mFirebaseRemoteConfig.getBoolean("isAllowShowOpen");
        Config.isEnablePreload = mFirebaseRemoteConfig.getBoolean("isEnablePreload");
        Config.isAllowShowNativePDFReader = mFirebaseRemoteConfig.getBoolean("isAllowShowNative");

        Config.MAX_SIZE = mFirebaseRemoteConfig.getLong("MAX_SIZE");
        Config.TIME_DELAY_SHOW_FULL = mFirebaseRemoteConfig.getLong("TIME_DELAY_SHOW_FULL");
        Config.TIME_DELAY_RELOAD_NATIVE = mFirebaseRemoteConfig.getLong("TIME_DELAY_RELOAD_NATIVE");
        Config.MIN_LOAD = mFirebaseRemoteConfig.getLong("MIN_LOAD");
        Config.typeAdHome = mFirebaseRemoteConfig.getLong("typeAdHome");
        Config.typeAdLanguage = mFirebaseRemoteConfig.getLong("typeAdLanguage");
        Config.TIME_OUT_OF_WAIT = mFirebaseRemoteConfig.getLong("TIME_OUT_OF_WAIT");



        Config.NATIVE_ID = mFirebaseRemoteConfig.getString("NATIVE_ID");
        Config.URL_ROOT = mFirebaseRemoteConfig.getString("URL_ROOT");
        Config.CONFIG_ADS = mFirebaseRemoteConfig.getString("CONFIG_ADS_130723");
        Config.ONE_SIGNAL_APP_ID = mFirebaseRemoteConfig.getString("ONE_SIGNAL_APP_ID");

        MyCache.putBooleanValueByName(this, "isAllowShowOpen", Config.isAllowShowOpen);

        MyCache.putBooleanValueByName(this, "isAllowShowInterSplash2408", Config.isAllowShowInterSplash);
        MyCache.putBooleanValueByName(this, "isAllowShowLoadingInter", Config.isAllowShowLoadingInter);

        MyCache.putBooleanValueByName(this, "isAllowShowNative", Config.isAllowShowNativePDFReader);
        MyCache.putBooleanValueByName(this, "isAllowBackToHome", Config.isAllowBackToHome);
        MyCache.putBooleanValueByName(this, "isAllowBackToHome1307", Config.isAllowBackToHome1307);

        // These cache keys must match the ones read in onCreate, so a change on one side needs the
        // same change on the other.
        MyCache.putStringValueByName(this, "CONFIG_ADS_130723", Config.CONFIG_ADS);
        if (adManager != null) {
            adManager.reloadRemoteConfig();
        }
    }

    /**
     * Called after a successful fetch, so ONE_SIGNAL_APP_ID holds the remote value; it also shows
     * the notification permission prompt.
     */
    public void initOneSignal() {
        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(Config.ONE_SIGNAL_APP_ID);
        OneSignal.promptForPushNotifications();

    }

    private static AdAppConfigLoader adAppConfigLoader;
    /**
     * Keeps only the latest loader; if the first fetch has already finished, the loader is
     * notified at once, otherwise the completion listener in initConfig calls it.
     */
    public static void setAdAppConfigLoader(AdAppConfigLoader loader) {
        adAppConfigLoader = loader;
        if (isLoadedConfig && adAppConfigLoader != null) {
            adAppConfigLoader.onLoadedSuccess();
        }
    }

    public void initOpenAds() {
        // Skips open ads once a purchase or restore has stored true under the remove-ad product id
        // from the manifest metadata.
        if (MyCache.getBooleanValueByName(this, MyCache.getStringMetadata(this, "com.module.REMOVE_AD"))) {
            return;
        }

        if (INITED) {
            return;
        }
        INITED = true;
        Debug.elog("init open ads ne");
        // Only the first entry for the open-ad screen id is used, and only when it is enabled;
        // INITED is already true by now, so an empty or disabled result is not retried later in
        // this process.
        myAds = adManager.getAdxsFromScreen(getIdOpenAd(), this);
        if (myAds.size() > 0 && myAds.get(0).isAd_enable()) {
            initOpenAdObject(this, myAds.get(0).getAd_id());
        }

    }

    /**
     * The new manager registers itself for the application's lifecycle callbacks, so no reference
     * to it is kept here.
     */
    public void initOpenAdObject(AdApp app, String idAds) {
        new AppOpenManager(app, idAds);
    }


    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Records the caller as the current activity; getCurrentActivity returns the last activity that
     * asked for the manager.
     */
    public AdManager getAdManager(Activity activity) {
        currentActivity = activity;
        return adManager;
    }

    public AnalyticManager getAnalyticManager() {
        return analyticManager;
    }


    public void DataLog(Data data) {
    }

    public void EventLog(Event event) {

    }

}
