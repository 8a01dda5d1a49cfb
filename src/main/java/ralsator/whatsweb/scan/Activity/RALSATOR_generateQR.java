/*
 * Turns text typed by the user into a QR code bitmap with ZXing, shows it, writes it to a PNG in
 * the app's external pictures folder and shares that file through a FileProvider content Uri.
 * generateQR() sets the togenerate and uri fields, and share() reads them. Sharing therefore works
 * only after encoding has succeeded; an empty or failed attempt leaves togenerate empty and
 * share() refuses. onCreate finds the views, swaps the text field's background when it is touched,
 * and scales every view from the screen size through RALSATOR_Helper. Fonts come from the
 * Calligraphy wrapper installed in attachBaseContext.
 */
package ralsator.whatsweb.scan.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RALSATOR_generateQR extends AppCompatActivity {
    ImageView back,generate,share;
    ImageView resultimg;
    ImageView refresh;
    ImageView screenshot;
    ImageView transparent,blackbg;
    int height,width;

/**
 * Content Uri of the most recently saved QR image. It is null until a save succeeds and is set
 * back to null if writing the file fails.
 */
Uri uri;
    AdView adView;
    EditText field;
    /**
     * Text behind the current QR image; an empty string means there is nothing to share.
     */
    String togenerate = "";
    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ralsator_activity_generate_qr);
        loadBanner();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        height = RALSATOR_Helper.getHeight(this);
        width = RALSATOR_Helper.getwidth(this);
        back = findViewById(R.id.backbutton);
        field = findViewById(R.id.texttogenerate);
        generate = findViewById(R.id.generate);
        share = findViewById(R.id.share);
        resultimg = findViewById(R.id.resultimg);
        screenshot = findViewById(R.id.screenshot);
        refresh = findViewById(R.id.refresh);
        transparent = findViewById(R.id.transparent_bg);
        blackbg = findViewById(R.id.black_trans_bg);
        refresh.setVisibility(View.GONE);
        screenshot.setVisibility(View.GONE);

        // The field starts with the hint background image, which the touch listener below replaces
        // with the normal background.
        Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.edittxthint)).getBitmap();
        Drawable d = new BitmapDrawable(getResources(),bitmap);

        field.setBackgroundDrawable(d);
        field.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Bitmap bitmap1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.edittxtbg)).getBitmap();
                Drawable d = new BitmapDrawable(getResources(),bitmap1);

                field.setBackgroundDrawable(d);
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and handles the touch as usual.
                return false;
            }
        });
        // Runs last because it needs height, width and every view found above.
        setSize();
    }

    private void setSize() {
        // The width is also computed with setHeight from the screen height, so the back button,
        // and the transparent panel below, stay square.
        back.getLayoutParams().height = RALSATOR_Helper.setHeight(height,65);
        back.getLayoutParams().width = RALSATOR_Helper.setHeight(height,65);
        transparent.getLayoutParams().height = RALSATOR_Helper.setHeight(height,1000-65);
        transparent.getLayoutParams().width = RALSATOR_Helper.setHeight(height,1000-65);
        blackbg.getLayoutParams().width = RALSATOR_Helper.setWidth(width,1000-130);
        blackbg.getLayoutParams().height = RALSATOR_Helper.setHeight(height,900-60);
        resultimg.getLayoutParams().width = RALSATOR_Helper.setWidth(width,900-150);
        resultimg.getLayoutParams().height = RALSATOR_Helper.setHeight(height,900-150);
        field.getLayoutParams().width = RALSATOR_Helper.setWidth(width,1000-100);
        field.getLayoutParams().height = RALSATOR_Helper.setHeight(height,225-50);
        share.getLayoutParams().width = RALSATOR_Helper.setWidth(width,500-100);
        share.getLayoutParams().height = RALSATOR_Helper.setHeight(height,200-65);
        generate.getLayoutParams().width = RALSATOR_Helper.setWidth(width,500-70);
        generate.getLayoutParams().height = RALSATOR_Helper.setHeight(height,200-65);

        // The casts assume that the parent layout gives these views margin-capable params;
        // otherwise a ClassCastException is thrown.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)transparent.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,65),RALSATOR_Helper.setHeight(height,75+65),RALSATOR_Helper.setWidth(width,65),0);
        marginLayoutParams = (ViewGroup.MarginLayoutParams)blackbg.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,65-25),RALSATOR_Helper.setHeight(height,40),RALSATOR_Helper.setWidth(width,65-25),RALSATOR_Helper.setHeight(height,40));
        marginLayoutParams = (ViewGroup.MarginLayoutParams)resultimg.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,50),RALSATOR_Helper.setHeight(height,50),RALSATOR_Helper.setWidth(width,50),RALSATOR_Helper.setHeight(height,50));
        marginLayoutParams = (ViewGroup.MarginLayoutParams)field.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,65+20),RALSATOR_Helper.setHeight(height,65+15),RALSATOR_Helper.setWidth(width,65+20),0);
        marginLayoutParams = (ViewGroup.MarginLayoutParams)generate.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,100),RALSATOR_Helper.setHeight(height,160-65),0,0);
        marginLayoutParams = (ViewGroup.MarginLayoutParams)share.getLayoutParams();
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width,80),RALSATOR_Helper.setHeight(height,160-65),RALSATOR_Helper.setWidth(width,100),0);
    }

    public void generateQR(View view) throws WriterException {
        togenerate = field.getText().toString();
        // Empty input only shows a toast. Since togenerate was just set to the empty text, share()
        // refuses afterwards as well.
        if(togenerate.length() == 0){
            Toast.makeText(this, "Please enter text to generate QR code", Toast.LENGTH_SHORT).show();
        }
        else{
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();


            try {
                // 200 by 200 is the requested size; ZXing returns a larger matrix when the text
                // needs more modules than fit.
                BitMatrix bitMatrix = multiFormatWriter.encode(togenerate, BarcodeFormat.QR_CODE,200,200);

                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                resultimg.setImageBitmap(bitmap);
                // Each successful generation overwrites the same to-share.png and replaces uri, so
                // share() sends the latest image.
                uri = saveImageExternal(bitmap);
                Log.i("AAA", String.valueOf(uri));

            } catch (WriterException e) {
                e.printStackTrace();
                // Nothing new was made, so share() must not send the previous image.
                togenerate = "";
                Toast.makeText(this, "Cant generate QR code for this text", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * The app-specific external pictures folder is used. It needs no storage permission from
     * KitKat on, and other apps read the file only through the file provider's content Uri.
     */
    private Uri saveImageExternal(Bitmap image) {
        //TODO - Should be processed in another thread
        Uri uri = null;
        try {
            // The file name is fixed, so only one shared image exists at a time.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "to-share.png");
            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.close();
            // The authority must match a FileProvider declared for this package, with a path that
            // covers this folder; otherwise getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            Log.d("AAA", "IOException while trying to write file for sharing: " + e.getMessage());
        }
        // Null when writing the file failed; the caller stores it as it is.
        return uri;
    }

    public void share(View view) {
        // togenerate is set from the field on every generate tap and cleared when encoding fails,
        // so it is non-empty only after encoding has succeeded.
        if(togenerate.isEmpty()){
                Toast.makeText(this, "generate QR code first", Toast.LENGTH_SHORT).show();
        }
        else{
               Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content Uri without any storage permission of its
            // own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent,"share using"));
        }
    }

    public void back(View view) {
        onBackPressed();
    }
    /**
     * A banner is requested only when RALSATOR_MainActivity.isfromplay is set.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        if (RALSATOR_MainActivity.isfromplay)
        {
            AdRequest ad = ConsentSDK.getAdRequest(this);
            adView.loadAd(ad);
        }
    }
}
