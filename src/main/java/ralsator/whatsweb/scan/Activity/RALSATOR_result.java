/*
 * Shows a text result passed in the "result" intent extra, renders the same text as a QR code
 * image, and offers copying it to the clipboard or sharing it as plain text. onCreate loads the
 * ads, finds the views, sets the text and then builds the QR code from that displayed text, before
 * scaling the views to the screen. The back button and the system back key both go through
 * onBackPressed, which shows a loaded interstitial ad and finishes the activity when the ad is
 * closed. Ads are requested only when RALSATOR_MainActivity.isfromplay is set.
 */
package ralsator.whatsweb.scan.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RALSATOR_result extends AppCompatActivity {
    ImageView copyorvisit;
    TextView headertext;
    TextView content;
    int height,width;

    ImageView blacktransbg,contentbg;

    /**
     * Always created in loadInterstitial() during onCreate, even when no ad is requested, so
     * onBackPressed can call isLoaded() without a null check.
     */
    InterstitialAd interstitialAd;ImageView resultimg;
    /**
     * The raw extra value used for copying and sharing; it is null if the launching intent did not
     * carry it.
     */
    String result;
    ImageView refresh;
    ImageView screenshot;
    ImageView transparentbg,share;
    AdView adView;


    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    ImageView back;
    TextView contenttitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ralsator_activity_result);
        loadBanner();
        loadInterstitial();
        height = RALSATOR_Helper.getHeight(this);
        width = RALSATOR_Helper.getwidth(this);
        content = findViewById(R.id.contentoftext);
        copyorvisit = findViewById(R.id.copy);
        back = findViewById(R.id.backbutton);
        contenttitle = findViewById(R.id.contenttitle);
        transparentbg = findViewById(R.id.transparent_bg);
        blacktransbg = findViewById(R.id.black_trans_bg);
        contentbg = findViewById(R.id.content_bg);
        headertext = findViewById(R.id.my_header_text);
        share = findViewById(R.id.share);
        resultimg = findViewById(R.id.resultimg);
        screenshot = findViewById(R.id.screenshot);
        refresh = findViewById(R.id.refresh);
        refresh.setVisibility(View.GONE);
        screenshot.setVisibility(View.GONE);

        // A missing extra leaves the TextView empty, and generateQR() then only shows its toast.
        result = getIntent().getStringExtra("result");
        content.setText(result);
// generateQR() catches its own encoding failures, so this catch only satisfies the declared
// exception.
try {
            generateQR();
        } catch (WriterException e) {
            e.printStackTrace();
        }
setsize();
    }
    /**
     * Reads the text from the TextView, so it must run after content has been set. When that text
     * is empty or cannot be encoded, no QR bitmap is set.
     */
    public void generateQR() throws WriterException {
        String togenerate = content.getText().toString();
        if(togenerate.length() == 0){
            Toast.makeText(this, "Please enter text to generate QR code", Toast.LENGTH_SHORT).show();
        }
        else{
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

            try {
                // ZXing returns a larger matrix than 200 by 200 when the text needs more modules.
                BitMatrix bitMatrix = multiFormatWriter.encode(togenerate, BarcodeFormat.QR_CODE,200,200);

                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                resultimg.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sizes and margins combine the screen size with design values through RALSATOR_Helper. It must
     * run after every view above has been found.
     */
    private void setsize() {
        back.getLayoutParams().height = RALSATOR_Helper.setHeight(height,65);
        // Height and width are scaled separately here, so the back button is square only if both
        // scaled values agree.
        back.getLayoutParams().width = RALSATOR_Helper.setWidth(width,65);
        transparentbg.getLayoutParams().height = RALSATOR_Helper.setHeight(height,1040-71);
        transparentbg.getLayoutParams().width = RALSATOR_Helper.setWidth(width,995-1);
        blacktransbg.getLayoutParams().height = RALSATOR_Helper.setHeight(height,518-38);
        blacktransbg.getLayoutParams().width = RALSATOR_Helper.setWidth(width,680);
        contentbg.getLayoutParams().height = RALSATOR_Helper.setHeight(height,770-517);
        contentbg.getLayoutParams().width = RALSATOR_Helper.setWidth(width,928-61);
        copyorvisit.getLayoutParams().height = RALSATOR_Helper.setHeight(height,280-140);
        copyorvisit.getLayoutParams().width = RALSATOR_Helper.setWidth(width,500-100);
        share.getLayoutParams().height = RALSATOR_Helper.setHeight(height,280-140);
        share.getLayoutParams().width = RALSATOR_Helper.setWidth(width,500-100);


        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)transparentbg.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,65),RALSATOR_Helper.setHeight(height,110+40),RALSATOR_Helper.setWidth(width,65),0);
        marginLayoutParams = (ViewGroup.MarginLayoutParams)blacktransbg.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,45+90),RALSATOR_Helper.setHeight(height,78-40),RALSATOR_Helper.setWidth(width,45+90),0);
        marginLayoutParams = (ViewGroup.MarginLayoutParams)contentbg.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,60),RALSATOR_Helper.setHeight(height,115),RALSATOR_Helper.setWidth(width,60),RALSATOR_Helper.setHeight(height,100-45));
        contenttitle.setPadding(RALSATOR_Helper.setWidth(width,50),RALSATOR_Helper.setHeight(height,50),0,0);
        content.setPadding(RALSATOR_Helper.setWidth(width,145+5),RALSATOR_Helper.setHeight(height,95-45),RALSATOR_Helper.setWidth(width,145+5),RALSATOR_Helper.setHeight(height,120-50));
        marginLayoutParams = (ViewGroup.MarginLayoutParams)copyorvisit.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,75+25),RALSATOR_Helper.setHeight(height,310-40),0,0);
        marginLayoutParams = (ViewGroup.MarginLayoutParams)share.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,80),RALSATOR_Helper.setHeight(height,310-40),RALSATOR_Helper.setWidth(width,100),0);
        marginLayoutParams = (ViewGroup.MarginLayoutParams)resultimg.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,100+50),RALSATOR_Helper.setHeight(height,100-40),RALSATOR_Helper.setWidth(width,100+50),RALSATOR_Helper.setHeight(height,100-40));
    }

    public void copyorvisit(View view) {
        ClipboardManager clipboard= (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


            // Copies result, the unmodified extra, rather than the TextView text; "lbl" is only
            // the clip's description label.
            ClipData clip = ClipData.newPlainText("lbl", result);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "result copied", Toast.LENGTH_SHORT).show();

    }

    public void back(View view) {
        onBackPressed();
    }

    public void share(View view) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Sends result as plain text through the system chooser; no file or Uri is involved.
            intent.putExtra(Intent.EXTRA_TEXT, result);
            startActivity(Intent.createChooser(intent, "share using"));

    }

    /**
     * If an interstitial has loaded, it is shown, and the listener set just before show() finishes
     * the activity when the user closes the ad, so going back takes effect only after the ad.
     * Without a loaded ad, for example when isfromplay is false and nothing was requested, the
     * default back handling runs at once.
     */
    @Override
    public void onBackPressed()
    {if(interstitialAd.isLoaded())
    { interstitialAd.setAdListener(new AdListener()
    {
        @Override
        public void onAdClosed()
        { finish(); }
    });
        interstitialAd.show();
    }
    else
    { super.onBackPressed(); finish(); }
    }
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        // When isfromplay is false, no request is made and the AdView stays empty.
        if (RALSATOR_MainActivity.isfromplay)
        {
            AdRequest ad = ConsentSDK.getAdRequest(this);
            adView.loadAd(ad);
        }
    }

    private void loadInterstitial()
    {
        interstitialAd = new InterstitialAd(this);
        // The unit id comes from the admob_fullscreen_id string resource and is set even when no
        // ad will be requested.
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (RALSATOR_MainActivity.isfromplay)
        { AdRequest ad = ConsentSDK.getAdRequest(this); interstitialAd.loadAd(ad); }
    }

}
