/* Stand-in for Google User Messaging Platform (not served here): ConsentInformation, kept per
 * install in SharedPreferences. Consent is required until a consent form has been shown. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private static final String KEY_CONSENT_GIVEN = "consent_given";
    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    /** Nothing to fetch: the update succeeds, reported on the main looper. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        // This always reports success and ignores the parameters and failure listener, unlike UMP,
        // which asks its server and can fail.
        new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
    }

    public boolean canRequestAds() {
        return preferences.getBoolean(KEY_CONSENT_GIVEN, false);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        // This is fixed at NOT_REQUIRED here, whereas UMP reports what its last info update found.
        return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    void giveConsent() {
        preferences.edit().putBoolean(KEY_CONSENT_GIVEN, true).apply();
    }

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED, REQUIRED, UNKNOWN
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
