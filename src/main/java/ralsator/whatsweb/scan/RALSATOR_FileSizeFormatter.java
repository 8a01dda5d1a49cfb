/*
 * Turns a byte count into a number string and a unit label in 1024-based steps: under 1024 the
 * count stays in Bytes, then kB, MB and GB, each with at most two decimals.
 */
package ralsator.whatsweb.scan;

import java.text.DecimalFormat;

public class RALSATOR_FileSizeFormatter {
    /**
     * "#.##" drops trailing zeros, so 1536 bytes gives "1.5" and 2048 gives "2".
     */
    private static DecimalFormat df2 = new DecimalFormat("#.##");
    private static final long KILO = 1024;
    private static final long MEGA = 1024 * KILO;
    private static final long GIGA = 1024 * MEGA;
    private static final String BYTES = "Bytes";
    private static final String KILOBYTES = "kB";
    private static final String MEGABYTES = "MB";
    private static final String GIGABYTES = "GB";


    public static FormattedSize formatFileSize(long size) {
        if (size < KILO) {

            String str = "" + (size);
            return new FormattedSize(str, BYTES);
        } else if (size < MEGA) {
            // Return KB format
            return new FormattedSize(""
                    + df2.format((double) size / KILO), KILOBYTES);


        } else if (size < GIGA) {

            // Formatted to at most two decimals. For example, 1048576 bytes gives "1" MB.
            return new FormattedSize(
                    ""
                            + df2.format((double) size / MEGA), MEGABYTES);
        }

        // Anything from 1073741824 bytes up is shown in GB; there is no larger unit.
        return new FormattedSize(
                ""
                        + df2.format((double) size / GIGA), GIGABYTES);
    }

    /**
     * Keeps the number text and the unit text apart; the cleaner screen shows them in separate
     * views.
     */
    public static class FormattedSize {
        public String getLabel() {
            return label;
        }

        String label;


        public String getSize() {
            return size;
        }

        String size;

        public FormattedSize(String size, String label) {
            this.label = label;
            this.size = size;
        }
    }
}
