// Stand-in for the Aliyun IP stack detector (not served; its native library is absent): OooO00o probes IPv4 and OooO0O0 IPv6 by connecting a UDP socket to a public DNS address, which needs a route but sends nothing.
package com.aliyun.ams.ipdetector;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UdpConnectType {

    private static final String IPV4_PROBE = "8.8.8.8";
    private static final String IPV6_PROBE = "2001:4860:4860::8888";

    public static boolean OooO00o() {
        return canConnect(IPV4_PROBE);
    }

    public static boolean OooO0O0() {
        return canConnect(IPV6_PROBE);
    }

    private static boolean canConnect(String address) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.connect(new InetSocketAddress(InetAddress.getByName(address), 53));
            return socket.isConnected();
        } catch (Exception e) {
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
