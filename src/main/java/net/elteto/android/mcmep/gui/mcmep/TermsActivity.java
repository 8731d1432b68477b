/*
 * Shows the terms document in a WebView with JavaScript enabled. Page start and finish events
 * drive startLoading and stopLoading, so a loading state is shown while the page loads.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.elteto.android.mcmep.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class TermsActivity extends BaseActivity {

    @ViewById(R.id.webview_terms)
    WebView termsWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the layout is set, the @ViewById field and the @AfterViews method initUi are bound
        // and called.
        setContentView(R.layout.activity_terms);
    }

    @AfterViews
    protected void initUi() {
        termsWebView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so that the first page load already triggers both
        // callbacks.
        termsWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopLoading();
            }
        });
        // The document is opened through an online viewer page that gets the document's address as
        // its url parameter, which is why JavaScript is enabled above.
        termsWebView.loadUrl("https://docs.google.com/viewer?url=https://apps.vendor.example/info/mepmobile/upload/MEP_Mobile_Nutzung_Datenschutz_v1.0.pdf");

    }
}
