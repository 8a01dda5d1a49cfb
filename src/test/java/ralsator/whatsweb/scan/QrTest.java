/*
 * Robolectric tests of the QR features: the scanner passing a decoded result to the result screen,
 * the result screen drawing that text as a code with copy and share, and the generator showing,
 * saving and sharing a PNG. Every drawn code is read back with the ZXing decoder and compared with
 * the input, so the tests check what the image contains and not only that an image exists.
 */
package ralsator.whatsweb.scan;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import ralsator.whatsweb.scan.Activity.RALSATOR_QRscan;
import ralsator.whatsweb.scan.Activity.RALSATOR_generateQR;
import ralsator.whatsweb.scan.Activity.RALSATOR_result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode renders real pixels into bitmaps, so getPixels returns what the app
 * actually drew.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrTest extends AppTestSupport {

    /**
     * Copies the ARGB pixels into a luminance source, binarizes it and decodes it as a QR code;
     * the reader throws when it finds no code, which fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static Bitmap shown(ImageView view) {
        // This throws ClassCastException if the view shows anything other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private RALSATOR_result result(String text) {
        Intent intent = new Intent(app, RALSATOR_result.class);
        // A null text leaves the "result" extra off entirely, to cover a result screen opened
        // without it.
        if (text != null) {
            intent.putExtra("result", text);
        }
        return Robolectric.buildActivity(RALSATOR_result.class, intent).setup().get();
    }

    @Test
    public void scannedCodeOpensResultWithItsText() {
        RALSATOR_QRscan scan = Robolectric.buildActivity(RALSATOR_QRscan.class).setup().get();

        // Calls the scanner's result callback directly with a hand-built ZBar result, so no camera
        // frame is needed.
        scan.handleResult(new Result("WIFI:S:home;;", new BarcodeFormat("QRCODE")));

        Intent opened = nextStarted();
        assertEquals(RALSATOR_result.class.getName(), opened.getComponent().getClassName());
        assertEquals("WIFI:S:home;;", opened.getStringExtra("result"));
    }

    @Test
    public void resultShowsTextAsQrAndCopiesSharesAndLeaves() throws Exception {
        RALSATOR_result screen = result("https://example.org/page");

        assertEquals("https://example.org/page", ((TextView) screen.findViewById(R.id.contentoftext)).getText().toString());
        assertEquals("https://example.org/page", decode(shown(screen.findViewById(R.id.resultimg))));

        screen.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("result copied", lastToast());

        screen.findViewById(R.id.share).performClick();
        // Sharing goes through a chooser, so the text intent is read from its EXTRA_INTENT.
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", shared.getType());
        assertEquals("https://example.org/page", shared.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.backbutton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resultWithoutTextToastsAndDrawsNothing() {
        RALSATOR_result screen = result(null);

        assertEquals("Please enter text to generate QR code", lastToast());
        assertNull(((ImageView) screen.findViewById(R.id.resultimg)).getDrawable());
    }

    @Test
    public void generatedCodeShowsWritesPngAndSharesIt() throws Exception {
        RALSATOR_generateQR screen = Robolectric.buildActivity(RALSATOR_generateQR.class).setup().get();
        // The generator is expected to write its PNG under this fixed name in the app's pictures
        // folder.
        File png = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "to-share.png");

        // Two texts in a row check that the PNG is rewritten for each code; the second text adds
        // the characters ?, & and =.
        for (String text : new String[]{"Hello QR", "https://example.org/?q=42&lang=en"}) {
            ((EditText) screen.findViewById(R.id.texttogenerate)).setText(text);
            screen.findViewById(R.id.generate).performClick();

            assertEquals(text, decode(shown(screen.findViewById(R.id.resultimg))));
            assertEquals(text, decode(BitmapFactory.decodeFile(png.getPath())));
        }

        screen.findViewById(R.id.share).performClick();
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", shared.getType());
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PNG is shared by content URI, and reading it back through the content resolver must
        // decode to the last generated text.
        assertEquals("content", stream.getScheme());
        assertEquals("https://example.org/?q=42&lang=en", decode(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream))));
    }

    @Test
    public void generatorRefusesEmptyTextAndShareBeforeAnyCode() {
        RALSATOR_generateQR screen = Robolectric.buildActivity(RALSATOR_generateQR.class).setup().get();

        // Sharing before any code exists and generating from an empty field each show a toast and
        // change nothing.
        screen.findViewById(R.id.share).performClick();
        assertEquals("generate QR code first", lastToast());
        assertNull(nextStarted());

        screen.findViewById(R.id.generate).performClick();
        assertEquals("Please enter text to generate QR code", lastToast());
        assertNull(((ImageView) screen.findViewById(R.id.resultimg)).getDrawable());
    }
}
