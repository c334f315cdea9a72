/*
 * Opens a web page inside the app. Open_Policy puts the page name into the intent. onCreate
 * appends that name to Config.URL_ROOT and loads the result in a WebView that fills the screen.
 */
package core.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import core.config.Config;

/**
 * Shows a page under Config.URL_ROOT in a WebView.
 */
public class TeamPolicyActivity extends AppCompatActivity {
    private static final String EXTRA_PAGE = "EXTRA_PAGE";

    /**
     * Callers pass only the page part. The screen adds the root itself.
     */
    public static void Open_Policy(Activity activity, String page) {
        Intent intent = new Intent(activity, TeamPolicyActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links and redirects stay in this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The page is appended with no separator, so URL_ROOT plus "p.html" is loaded as one
        // joined string.
        webView.loadUrl(Config.URL_ROOT + getIntent().getStringExtra(EXTRA_PAGE));
    }
}
