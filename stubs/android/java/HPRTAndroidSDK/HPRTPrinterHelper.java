/* Stand-in for the HPRT Bluetooth label printer SDK (not served by any registry; there is no
 * printer here). PortOpen accepts a well-formed "Bluetooth,<MAC>" (six hex pairs split by ':')
 * with 0 and anything else with -1. Every label command is recorded as the CPCL line it stands for
 * (lines end with "\r\n") in one static log that recordedCpcl() returns and clearRecordedCpcl()
 * empties (both the stand-in's own hooks). */
package HPRTAndroidSDK;

import android.content.Context;

import java.util.regex.Pattern;

public class HPRTPrinterHelper {

    public static final String CENTER = "CENTER";
    public static final String LEFT = "LEFT";
    public static final String TEXT = "TEXT";
    public static final String BARCODE = "BARCODE";
    public static final String code128 = "128";

    private static final Pattern BLUETOOTH_PORT =
            Pattern.compile("Bluetooth,[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}");
    /** AutLine: font 24, a character 12 dots wide (24 for a wide one, e.g. Chinese) times size. */
    private static final int AUTLINE_FONT = 24;

    private static final StringBuilder CPCL = new StringBuilder();

    private final Context context;
    private final String printerName;

    public HPRTPrinterHelper() {
        this(null, null);
    }

    public HPRTPrinterHelper(Context context, String printerName) {
        this.context = context;
        this.printerName = printerName;
    }

    public static int PortOpen(String portSetting) {
        return portSetting != null && BLUETOOTH_PORT.matcher(portSetting).matches() ? 0 : -1;
    }

    /** The stand-in's own hook: every CPCL line recorded so far. */
    public static String recordedCpcl() {
        synchronized (CPCL) {
            return CPCL.toString();
        }
    }

    /** The stand-in's own hook: forget the recorded CPCL. */
    public static void clearRecordedCpcl() {
        synchronized (CPCL) {
            CPCL.setLength(0);
        }
    }

    private static void record(String line) {
        synchronized (CPCL) {
            CPCL.append(line).append("\r\n");
        }
    }

    /** Starts a label: "! offset horizontalDpi verticalDpi height quantity". */
    public static void printAreaSize(String offset, String horizontal, String vertical, String height,
                                     String qty) throws Exception {
        record("! " + offset + " " + horizontal + " " + vertical + " " + height + " " + qty);
    }

    public static void PageWidth(String width) throws Exception {
        record("PAGE-WIDTH " + width);
    }

    /** CENTER or LEFT: the alignment of the following fields. */
    public static void Align(String align) throws Exception {
        record(align);
    }

    public static void Text(String command, String font, String size, String x, String y, String data)
            throws Exception {
        record(command + " " + font + " " + size + " " + x + " " + y + " " + data);
    }

    public static void Underline(boolean on) throws Exception {
        record(on ? "UNDERLINE ON" : "UNDERLINE OFF");
    }

    /**
     * A one-dimensional barcode; with underText its number is printed below it in font
     * textFont, size textSize, textOffset dots away.
     */
    public static void Barcode(String command, String type, String width, String ratio, String height,
                               String x, String y, boolean underText, String textFont, String textSize,
                               String textOffset, String data) throws Exception {
        if (underText) {
            record("BARCODE-TEXT " + textFont + " " + textSize + " " + textOffset);
        }
        record(command + " " + type + " " + width + " " + ratio + " " + height + " " + x + " " + y + " " + data);
        if (underText) {
            record("BARCODE-TEXT OFF");
        }
    }

    /**
     * Text wrapped to lines no wider than width dots (and at each line break), one TEXT line each,
     * starting at (x, y) and going down by the line height; size above 1 magnifies the font
     * (SETMAG).
     */
    public static void AutLine(String x, String y, int width, int size, String data) throws Exception {
        int mag = Math.max(1, size);
        int top = Integer.parseInt(y.trim());
        if (mag > 1) {
            record("SETMAG " + mag + " " + mag);
        }
        StringBuilder line = new StringBuilder();
        int used = 0;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == '\r') {
                continue;
            }
            int w = (c < 0x80 ? AUTLINE_FONT / 2 : AUTLINE_FONT) * mag;
            if ((c == '\n' || used + w > width) && line.length() > 0) {
                record(TEXT + " " + AUTLINE_FONT + " 0 " + x + " " + top + " " + line);
                top += AUTLINE_FONT * mag;
                line.setLength(0);
                used = 0;
            }
            if (c != '\n') {
                line.append(c);
                used += w;
            }
        }
        if (line.length() > 0) {
            record(TEXT + " " + AUTLINE_FONT + " 0 " + x + " " + top + " " + line);
        }
        if (mag > 1) {
            record("SETMAG 0 0");
        }
    }

    public static void Form() throws Exception {
        record("FORM");
    }

    public static void Print() throws Exception {
        record("PRINT");
    }
}
