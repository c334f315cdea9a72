/* Stand-in for Google User Messaging Platform (not served here): ConsentForm's dismissal listener. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** formError is null when the form closed without an error. */
        void onConsentFormDismissed(FormError formError);
    }
}
