/*
 * getIp first looks for a non-loopback IPv4 address among the active network's link addresses. It
 * asks WifiManager only if none is found and getNetworkType reports WIFI. getNetworkType checks
 * transports in a fixed order, so a VPN running over Wi-Fi reports VPN, and a network with both
 * Wi-Fi and cellular reports WIFI.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Address and transport of the active network, read from ConnectivityManager and WifiManager.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** IPv4 address of the active network, or "" when there is none. */
    public static String getIp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        LinkProperties link = network == null ? null : cm.getLinkProperties(network);
        if (link != null) {
            for (LinkAddress address : link.getLinkAddresses()) {
                InetAddress ip = address.getAddress();
                // IPv6 and loopback addresses are skipped, and the first IPv4 address in list
                // order is returned.
                if (ip instanceof Inet4Address && !ip.isLoopbackAddress()) {
                    return ip.getHostAddress();
                }
            }
        }
        if ("WIFI".equals(getNetworkType(context))) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifi.getConnectionInfo().getIpAddress();
            // 0 means Wi-Fi has no address, so the method falls through to "". Otherwise the low
            // byte is the first octet, e.g. 0x0100A8C0 becomes 192.168.0.1.
            if (ip != 0) {
                // WifiInfo holds the address little-endian.
                return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            }
        }
        return "";
    }

    /** Transport of the active network: WIFI, MOBILE, ETHERNET, VPN, BLUETOOTH, UNKNOWN, or NONE when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // caps is null when there is no active network or its capabilities can't be read.
        if (caps == null) {
            return "NONE";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return "VPN";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "MOBILE";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ETHERNET";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return "BLUETOOTH";
        }
        return "UNKNOWN";
    }
}
