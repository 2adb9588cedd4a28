/*
 * Works out which IP stacks the device can use, as a bitmask where 1 is IPv4, 2 is IPv6 and 3 is
 * both. Both public getters go through detectIpStack, which first combines UdpConnectType's two
 * checks in getUdpConnectIpStack. When local filtering is on and both bits are set, it re-checks
 * by scanning network interfaces in getInterfaceIpStack and keeps that answer only if it names a
 * single family. When several interfaces carry addresses, the scan uses ConnectivityManager to
 * pick the one matching the active Wi-Fi or mobile network. The static block loads the native
 * "ipdetector" library when the class is first initialized.
 */
package ipdetector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aliyun.ams.ipdetector.UdpConnectType;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class IpStackDetector {

    private static final String TAG = "ams.Inet64Util";

    /**
     * Returns 0 when nothing is found or getUdpConnectIpStack throws. If the interface scan throws
     * after getUdpConnectIpStack gave 3, the catch leaves 3 as the result, because ipStack keeps
     * whatever was assigned before the exception.
     */
    private static int detectIpStack(Context context, boolean isFilterLocal) {
        int ipStack =  0;
        String method = null;
        try {
            method = "udp_connect";
            ipStack = getUdpConnectIpStack();
            // Only a dual-stack answer is re-checked. For example, getUdpConnectIpStack gives 3,
            // but the active interface has only IPv6 addresses, so the scan gives 2 and 2 is
            // returned; a scan result of 0 or 3 keeps 3.
            if (isFilterLocal && ipStack == 3) {
                int detectIpStack = getInterfaceIpStack(context);
                if (detectIpStack != 0 && (detectIpStack == 1 || detectIpStack == 2)) {
                    IpLog.info(TAG, "startIpStackDetect ip stack: " + ipStack + ", new stack: " + detectIpStack);
                    ipStack = detectIpStack;
                }
            }
        } catch (Throwable e) {
            IpLog.errorWithThrowable(TAG, "[detectIpStack]error.", e);
        }
        IpLog.info(TAG, "detectIpStack ip stack: " + ipStack + ", detectType: " + method + "checkLocal: " + isFilterLocal);
        return ipStack;
    }

    /**
     * Loopback, link-local and wildcard addresses do not count as connectivity for either family.
     */
    private static boolean isLocalAddress(InetAddress inetAddress) {
        return inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress() || inetAddress.isAnyLocalAddress();
    }

    /**
     * 获取网络的IP协议栈类型, 1:  IPv4， 2：IPv6. 3：IPv4/IPv6 双栈
     */
    public static int getIpStack(final Context context){
        return  detectIpStack(context,true);
    }

    /**
     * Builds a map from lowercased interface name to its bitmask, then picks one mask. TreeMap
     * keeps names sorted, so when several names share a prefix the alphabetically first wins, e.g.
     * "wlan0" before "wlan1". Returns 0 when no interface has a counted address. It also returns 0
     * when several do but the active network is neither Wi-Fi nor mobile, or when no name starts
     * with the expected prefix.
     */
    private static int getInterfaceIpStack(Context context) throws SocketException {
        TreeMap<String,Integer> ipv4AndIpv6ListWithInterface = new TreeMap<>();
        for (final NetworkInterface onInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (onInterface.getInterfaceAddresses().isEmpty()) {
                continue;
            }
            String intefaceName = onInterface.getDisplayName();
            IpLog.info(TAG, "find NetworkInterface:" + intefaceName);
            int ipStackTag = 0;
            for (InterfaceAddress interfaceAddress : onInterface.getInterfaceAddresses()) {
                final InetAddress inetAddress = interfaceAddress.getAddress();
                if (inetAddress instanceof Inet6Address) {
                    final Inet6Address inet6Address = (Inet6Address) inetAddress;
                    if (!isLocalAddress(inet6Address)) {
                        // found ipv6 config
                        IpLog.info(TAG, "Found IPv6 address:" + inet6Address.toString());
                        if ((ipStackTag & 2) != 2) {
                            ipStackTag |= 2;
                        }

                    }

                } else if (inetAddress instanceof Inet4Address) {
                    final Inet4Address inet4Address = (Inet4Address) inetAddress;
                    // Addresses beginning with 192.168.43. are skipped as well, so they never set
                    // the IPv4 bit.
                    if (!isLocalAddress(inet4Address) && !inet4Address.getHostAddress().startsWith("192.168.43.")) {
                        // found ipv4 config
                        IpLog.info(TAG, "Found IPv4 address:" + inet4Address.toString());
                        if ((ipStackTag & 1) != 1) {
                            ipStackTag |= 1;
                        }

                    }
                }
            }
            // Interfaces whose addresses were all filtered out stay out of the map, so they cannot
            // decide the result.
            if (ipStackTag != 0) {
                ipv4AndIpv6ListWithInterface.put(intefaceName.toLowerCase(), ipStackTag);
            }
        }

        if (ipv4AndIpv6ListWithInterface.isEmpty()) {
            return 0;
        }

        // if only one interface has an address, return its ip stack
        if (ipv4AndIpv6ListWithInterface.size() == 1) {
            // With exactly one candidate interface, the active network type is not consulted.
            return ipv4AndIpv6ListWithInterface.firstEntry().getValue();
        }

        int address = 0;
        String startsWithName = null;
        // Wi-Fi is tested before mobile; interface names starting with "wlan" or "rmnet" are taken
        // as the ones for those network types.
        if (isWifiNetwork(context)) {
            // active is wifi, use it to get ip stack
            startsWithName = "wlan";
        } else if (isMobileNetwork(context)) {
            // active is mobile, use it to get ip stack
            startsWithName = "rmnet";
        }

        if (startsWithName != null) {
            for (Map.Entry<String, Integer> entry : ipv4AndIpv6ListWithInterface.entrySet()) {
                String eName = entry.getKey();
                if (eName.startsWith(startsWithName)) {
                    address = entry.getValue();
                    break;
                }
            }
        }

        // An IPv6-only result takes its IPv4 bit from a separate "v4-wlan0" entry if one exists:
        // wlan0=2 and v4-wlan0=1 gives 2|1=3. The prefix loop never selects that entry, since
        // "v4-wlan0" does not start with "wlan". Removing it only changes this call's local map.
        if (address == 2 && ipv4AndIpv6ListWithInterface.containsKey("v4-wlan0")) {
            address |= ipv4AndIpv6ListWithInterface.remove("v4-wlan0");
        }

        return address;
    }

    /**
     * 获取网络的IP协议栈类型,不过滤本地地址，1:  IPv4， 2：IPv6. 3：IPv4/IPv6 双栈
     */
    public static int getIpStackWithoutLocalCheck(final Context context){
        // With filtering off, the getUdpConnectIpStack result is returned as is, even when it is
        // 3.
        return detectIpStack(context,false);
    }

    /**
     * Bit 1 is set when UdpConnectType.OooO00o() returns true and bit 2 when OooO0O0() does; both
     * true gives 3, and neither gives 0.
     */
    private static int getUdpConnectIpStack(){
        int  ipStack = 0;
        if (UdpConnectType.OooO00o()) {
            ipStack |= 1;
        }

        if (UdpConnectType.OooO0O0()) {
            ipStack |= 2;
        }
        return ipStack;
    }

    private static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, this and isWifiNetwork both return false, which leaves the
        // interface prefix unset.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }

        return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static boolean isWifiNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }

        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static {
        try {
            // Runs once, when the class is initialized and before any detection call; the catch
            // stops a load failure from failing class initialization.
            System.loadLibrary("ipdetector");
        } catch (Throwable ex) {
            // native library unavailable; detection then reports the default ip stack
        }
    }
}
