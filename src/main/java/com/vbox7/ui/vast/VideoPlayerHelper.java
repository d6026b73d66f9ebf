/*
 * Turns a frame height into a standard quality label.
 */
package main.java.com.vbox7.ui.vast;

public class VideoPlayerHelper {
    public static String getVboxResolutionName(int vboxResIndex) {
        String result = "";
        // Up to 145 gives "144"; otherwise the smallest of 240, 480, 720, 1080 or 1440 not below
        // the height, e.g. 360 gives "480" and 1081 gives "1440"; above 1440 gives "2160".
        if (vboxResIndex <= 145) {
            result = "144";
        }
        if (vboxResIndex > 145 && vboxResIndex < 241) {
            result = "240";
        }
        if (vboxResIndex > 240 && vboxResIndex < 481) {
            result = "480";
        }
        if (vboxResIndex > 480 && vboxResIndex < 721) {
            result = "720";
        }
        if (vboxResIndex > 720 && vboxResIndex < 1081) {
            result = "1080";
        }
        if (vboxResIndex > 1080 && vboxResIndex < 1441) {
            result = "1440";
        }
        if (vboxResIndex > 1440) {
            result = "2160";
        }
        return result;
    }
}
