// Stand-in for Tencent HTTPDNS's com.tencent.msdk.dns.MSDKDnsResolver (the SDK is not served): resolves
// through the system resolver instead of the HTTPDNS service.
package com.tencent.msdk.dns;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * "ipv4;ipv6": the host's first IPv4 and first IPv6 address, "0" for a family it has none of
     * (so "0;0" when it does not resolve).
     */
    public String getAddrByName(String domain) {
        String v4 = "0";
        String v6 = "0";
        try {
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                if (address instanceof Inet4Address && "0".equals(v4)) {
                    v4 = address.getHostAddress();
                } else if (address instanceof Inet6Address && "0".equals(v6)) {
                    v6 = address.getHostAddress();
                }
            }
        } catch (UnknownHostException | SecurityException ignored) {
            // unresolved: "0;0"
        }
        return v4 + ";" + v6;
    }
}
