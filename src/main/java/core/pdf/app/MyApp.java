/*
 * Application class that sets up the ad list at startup, builds its base context from the saved
 * language choice, supplies the open-ad id, and sends log and screen events to Firebase Analytics.
 */
package core.pdf.app;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lib.language.activity.SelectLanguageScreen;
import com.lib.language.utils.LocaleHelper;
import com.norvarex.libads.AdManager;

import core.app.AdApp;

public class MyApp extends AdApp {

	@Override
	public void onCreate() {
		super.onCreate();
		AdManager.Companion.getInstance().initListAd(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		// This runs before onCreate, so the whole app uses the context that LocaleHelper.onAttach
		// returns for the stored language.
		super.attachBaseContext(LocaleHelper.onAttach(base, SelectLanguageScreen.Companion.getPrefLanguage(base)));
	}
	
	@Override
	protected String getIdOpenAd() {
		return "splash_open";
	}

	@Override
	public void LogFirebase(String key, String msg) {
		Bundle bundle = new Bundle();
		bundle.putString(key, msg);
		// The key serves as both the event name and the bundle's only parameter name.
		FirebaseAnalytics.getInstance(this).logEvent(key, bundle);
	}

	@Override
	public void TrackingFirebase(String screen) {
		Bundle bundle = new Bundle();
		// Logs an event named after the screen, with no parameters.
		FirebaseAnalytics.getInstance(this).logEvent(screen, bundle);
	}

	@Override
	public void TrackingScreen(Context context, String activityName, String className) {

	}
}
