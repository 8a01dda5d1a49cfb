/*
 * Stand-in for the ZBar camera scanner view (its decoder is a native Android library that cannot
 * load on the JVM, and it drives the camera). It is a device stand-in: it opens no camera and
 * decodes nothing, so it never calls the ResultHandler that the screen registers.
 */
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public ZBarScannerView(Context context) {
        super(context);
    }

    public ZBarScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(ResultHandler resultHandler) {
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }
}
