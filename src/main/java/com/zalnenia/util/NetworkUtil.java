/*
 * Finds a device IPv4 address by walking each network interface and its addresses in enumeration
 * order.
 */
package com.zalnenia.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's network address.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** The first non-loopback IPv4 address, or "". */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    // IPv6 addresses are skipped, so interfaces with only IPv6 yield nothing.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            com.zalnenia.Logger.warn(e);
        }
        // Reached when no address matches or listing interfaces throws SocketException; callers
        // get "" rather than null.
        return "";
    }
}
