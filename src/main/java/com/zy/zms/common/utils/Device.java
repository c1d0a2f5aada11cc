/*
 * Walks the network interfaces and their addresses in the order the system lists them, and returns
 * the first LAN IPv4 address as text, else the loopback text.
 */
package com.zy.zms.common.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Device network information.
 */
public class Device {

    /**
     * First site-local (LAN) IPv4 address of the device's network interfaces, or "127.0.0.1".
     */
    public static String getNetIp(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "127.0.0.1";
            }
            for (NetworkInterface ni : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Site-local covers 10/8, 172.16/12 and 192.168/16, so loopback and public
                    // addresses are skipped.
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The exception is logged and handled like finding no address.
            SLog.e("Device", "getNetIp", e);
        }
        return "127.0.0.1";
    }
}
