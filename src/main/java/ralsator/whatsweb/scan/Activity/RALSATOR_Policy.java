/*
 * Shows the bundled policy page in a full-screen WebView, with a "Loading..." progress dialog that
 * the WebViewClient shows when a page starts and dismisses when it finishes.
 */
package ralsator.whatsweb.scan.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ralsator.whatsweb.scan.R;

public class RALSATOR_Policy extends Activity {
    WebView webView;
    ProgressDialog p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ralsator_policy);
        webView = findViewById(R.id.web);
        p = new ProgressDialog(this);
        p.setMessage("Loading...");
        // With this client set, links open inside this WebView, and each new page start shows the
        // dialog again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                p.show();

                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                p.dismiss();
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl("file:///android_asset/BaxleyPolicy.html");


    }
}
