/*
 * Shows the WhatsApp Web page full screen in a WebView with a back button. onCreate hides the
 * status bar, sizes the back button from design values scaled by RALSATOR_Helper, then configures
 * the web view before loading it, so the very first request already carries the desktop user
 * agent.
 */
package ralsator.whatsweb.scan.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Opens WhatsApp Web full screen. The page offers its QR login only to desktop browsers, so the
 * web view presents itself as one.
 */
public class RALSATOR_Whatscan extends AppCompatActivity {
    static final String WHATSAPP_WEB = "https://web.whatsapp.com/";
    static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    WebView webView;
    ImageView back, screenshot, refresh;
    int Height, width;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity; it has to happen here, before any view is created.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ralsator_activity_whatscan);

        back = findViewById(R.id.backbutton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Height = RALSATOR_Helper.getHeight(this);
        width = RALSATOR_Helper.getwidth(this);
        screenshot = findViewById(R.id.screenshot);
        refresh = findViewById(R.id.refresh);
        refresh.setVisibility(View.GONE);
        screenshot.setVisibility(View.GONE);
        // The design size 41 high by 56 wide is given against the 1080x1920 reference: on a
        // 720x1280 screen this gives 1280*41/1920 = 27 and 720*56/1080 = 37 pixels.
        back.getLayoutParams().height = RALSATOR_Helper.setHeight(Height, 41);
        back.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 56);

        webView = findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(DESKTOP_USER_AGENT);
        // A plain WebViewClient keeps link navigation inside this view instead of handing the URL
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(WHATSAPP_WEB);
    }
}
