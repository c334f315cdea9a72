/*
 * Wraps the User Messaging Platform's ConsentInformation in a lazily created process-wide
 * instance. Callers run loadConsentForm to refresh the consent state, then, from showMessageForm,
 * either request ads when canRequestAds is true or call showForm. isPrivacyOptionsRequired tells
 * whether a privacy options entry must be offered.
 */
package core.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * One per process: asks the User Messaging Platform whether ads may be requested, and shows its
 * consent form.
 */
public class GoogleMobileAdsConsentManager {
    /**
     * Created on the first getInstance call; later calls ignore their context.
     */
    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the instance does not hold on to the first
            // caller's activity.
            instance = new GoogleMobileAdsConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Result of loadConsentForm.
     */
    public interface OnRequestConsentListener {
        /**
         * The consent state is up to date: ads may be requested now, or the form must be shown.
         */
        void showMessageForm();

        void onError(FormError formError);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Updates the consent state, then reports through the listener on success or failure.
     */
    public void loadConsentForm(Activity activity, OnRequestConsentListener listener) {
        // Built with no options set.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // Success means only that the state was refreshed. The listener must still
                        // check canRequestAds and decide whether to show the form.
                        listener.showMessageForm();
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        listener.onError(formError);
                    }
                });
    }

    /**
     * Shows the consent form if consent is still required; the listener hears when it closes.
     */
    public void showForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // The platform loads and shows the form only when consent is required; otherwise the
        // listener is called straight away.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener);
    }
}
