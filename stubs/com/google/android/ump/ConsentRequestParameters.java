/* Stand-in for Google User Messaging Platform (not served here): ConsentRequestParameters. */
package com.google.android.ump;

public final class ConsentRequestParameters {
    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
