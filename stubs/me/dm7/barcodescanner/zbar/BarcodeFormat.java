/*
 * Stand-in for the ZBar scanner's barcode format (the native decoder cannot load on the JVM): the
 * name of a code's format, such as QRCODE.
 */
package me.dm7.barcodescanner.zbar;

public class BarcodeFormat {
    private final String name;

    public BarcodeFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
