/*
 * Walks every network interface and stops at the first one named wlan0, ignoring case. Each byte
 * of its address becomes two lowercase hex digits, and colons go between them. Any exception, such
 * as a failing interface lookup, is printed and gives "".
 */
package e2;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The wlan0 hardware address.
 */
public class MacUtils {

    /** "aa:bb:cc:dd:ee:ff", or "" when there is no wlan0 or it gives no address. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // A wlan0 without an address ends the search at once; no other interface is
                    // tried.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x on a byte prints its unsigned value, so the byte -1 becomes "ff" and 10
                    // becomes "0a".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
