/*
 * Scans barcodes with the ZBar camera view and passes the decoded text to RALSATOR_result under
 * the extra key "result". The camera runs only while the activity is in the foreground: onResume
 * registers this activity as the result handler and starts the camera, and onPause stops it. Only
 * the back button is used; the screenshot and refresh views in the layout are hidden.
 */
package ralsator.whatsweb.scan.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RALSATOR_QRscan extends AppCompatActivity implements ZBarScannerView.ResultHandler

{
    String TAG = "AAA";
    private ZBarScannerView mScannerView;
    ImageView back,screenshot,refresh;
    int Height, width;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }
    @Override

    protected void onCreate(Bundle state)

    {

        super.onCreate(state);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ralsator_activity_qrscan);

        mScannerView = findViewById(R.id.scanner);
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
        // Both controls are hidden here; only back is sized and given a listener.
        refresh.setVisibility(View.GONE);
        screenshot.setVisibility(View.GONE);
        setsize();
    }

    private void setsize() {
        // The back button is sized with the same RALSATOR_Helper scaling as the main screen, using
        // the fixed values 41 and 56.
        back.getLayoutParams().height = RALSATOR_Helper.setHeight(Height,41);
        back.getLayoutParams().width = RALSATOR_Helper.setWidth(width,56);
    }

    @Override

    public void handleResult(Result rawResult) {


       // Called by the scanner when a code is decoded; the contents string goes unchanged to the
       // result screen. The camera is not restarted here: returning from the result screen runs
       // onResume, which registers the handler and starts the camera again.
       Intent intent = new Intent(RALSATOR_QRscan.this,RALSATOR_result.class);
        intent.putExtra("result",rawResult.getContents());
       Log.v(TAG, rawResult.getContents()); // Prints scan results
        Log.v(TAG, rawResult.getBarcodeFormat().getName()); // Prints the scan format (qrcode, pdf417 etc.)
        startActivity(intent);
    }

    @Override

    protected void onResume()

    {

        // Registration is repeated on every resume, so the handler is in place each time the
        // camera restarts.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.

        mScannerView.startCamera();          // Start camera on resume

        super.onResume();

    }

    @Override

    protected void onPause() {
        // Stopping the camera on pause releases it for other apps and for the next onResume.
        mScannerView.stopCamera();           // Stop camera on pause
        super.onPause();
    }
}
