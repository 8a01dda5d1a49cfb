package ralsator.whatsweb.scan.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.Closeable;

/**
 * Screen sizes, the permissions the app needs, and closing the streams of a failed copy. Design values are given against a 1080x1920
 * reference screen and scaled to the real one.
 */
public class RALSATOR_Helper {
    private static final int REFERENCE_WIDTH = 1080;
    private static final int REFERENCE_HEIGHT = 1920;
    private static final int PERMISSION_REQUEST = 1;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getwidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Scales a design height to the screen. Multiplying before dividing keeps integer precision:
     * on a 1280 px tall screen 267 gives 178.
     */
    public static int setHeight(int height, int value) {
        return height * value / REFERENCE_HEIGHT;
    }

    public static int setWidth(int width, int value) {
        return width * value / REFERENCE_WIDTH;
    }

    /**
     * True when any of the storage and camera permissions is not yet granted.
     */
    public static boolean check_permission(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void request_permission(Context context) {
        ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, PERMISSION_REQUEST);
    }

    /**
     * Closes the given streams in order, skipping null ones. A failure to close is only logged
     * and leaves the streams after it open.
     */
    public static void closeStreams(Closeable... streams) {
        try {
            for (Closeable stream : streams) {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception closeError) {
            Log.e("TAG", "Exception occurred " + closeError.getMessage());
        }
    }
}
