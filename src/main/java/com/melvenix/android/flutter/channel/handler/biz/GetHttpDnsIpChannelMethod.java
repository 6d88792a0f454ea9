/*
 * Resolves a host name to a single IP through the MSDKDnsResolver HTTP DNS client and replies with
 * it as a plain string.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.text.TextUtils;

import com.tencent.msdk.dns.MSDKDnsResolver;
import com.galvonex.logsdk.YZJLog;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class GetHttpDnsIpChannelMethod {

    public static void resolveHttpDnsIp(Object object,MethodChannel.Result result) {
        // Every path answers exactly once; anything but a usable first address gives "".
        String ip = "";
        if (object instanceof Map) {
            String host = (String) ((Map)object).get("host");
            if (!TextUtils.isEmpty(host)) {
                String ips = MSDKDnsResolver.getInstance().getAddrByName(host);
                YZJLog.debugDefault(GetHttpDnsIpChannelMethod.class.getSimpleName() + "#" + "getHttpDnsIp" + "#" + "ips:" + ips);
                String[] split = ips.split(";");
                if (2 == split.length && !"0".equals(split[0])) {
                    ip = split[0];
                }
            }
        }
        result.success(ip);
    }

}
