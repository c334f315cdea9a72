/*
 * Stores the given AdApp in a final field and exposes nothing else.
 */
package core.analytics;

import core.app.AdApp;

/**
 * Holds the application whose analytics it serves.
 */
public class AnalyticManager {
    private final AdApp adApp;

    public AnalyticManager(AdApp adApp) {
        this.adApp = adApp;
    }
}
