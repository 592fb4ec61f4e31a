package com.welneria.internal.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Decides whether local server sockets are bound to the loopback address only.
 */
public final class NetworkSettings {

    /**
     * Set to true to bind local server sockets to the loopback address only.
     */
    public static final String FORCE_LOOPBACK_PROPERTY = "ejt.forceLoopback";

    private NetworkSettings() {
    }

    public static boolean isLoopbackForced() {
        return Boolean.getBoolean(FORCE_LOOPBACK_PROPERTY);
    }

    /**
     * True if no network interface other than loopback is up, so that binding to all addresses
     * gains nothing.
     */
    public static boolean isLoopbackDefault() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return true;
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    return false;
                }
            }
            return true;
        } catch (SocketException e) {
            return true;
        }
    }
}
