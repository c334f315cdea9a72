/*
 * Holds app-wide static settings that other classes read, none of them final: a base URL, ad and
 * push IDs, timeouts in milliseconds, ad counts, and flags that switch ad behaviour on or off.
 */
package core.config;

public class Config {
    public static String URL_ROOT = "https://docs-app.example/";
    public static String NATIVE_ID = "YOUR_NATIVE_AD_UNIT_ID";
    public static String ONE_SIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    /**
     * 7000 ms is 7 seconds. BackFromPDFReaderActivity uses it as the longest time it waits for an
     * ad before it closes itself.
     */
    public static long TIME_OUT_OF_WAIT = 7000L;
    public static long TIME_DELAY_SHOW_FULL = 30 * 1000L;
    /**
     * 1000 times 75 gives 75000 ms, which is 75 seconds.
     */
    public static long TIME_DELAY_RELOAD_NATIVE = 1000L * 75L;
    public static long MIN_LOAD = 1;
    public static long MAX_SIZE = 2;


    public static String CONFIG_ADS = "[]";
    public static long typeAdHome = 0;
    /**
     * SplashActivity preloads the language-screen native ad only when this equals 1 and the app is
     * on its first launch, so the default of 0 skips the preload.
     */
    public static long typeAdLanguage = 0;

    public static boolean isAllowShowInterAfterLanguage = false;

    public static boolean isAllowBackToHome = true;
    public static boolean isAllowBackToHome1307 = false;

    public static boolean isAllowShowLoadingInter = true;
    public static boolean isEnablePreload = true;
    public static boolean isShowPopUpConsent = true;

    public static boolean isAllowShowInterSplash = false;
    public static boolean isAllowShowOpen = true;

    public static boolean isAllowShowNativePDFReader = true;
}
