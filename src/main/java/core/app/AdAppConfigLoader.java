/*
 * Callback pair that AdApp uses to report the outcome of the first remote-config fetch.
 */
package core.app;

public interface AdAppConfigLoader {
    void onLoadedSuccess();

    void onError();
}
