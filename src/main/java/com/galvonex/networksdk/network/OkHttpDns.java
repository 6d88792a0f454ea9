package com.galvonex.networksdk.network;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * The system resolver as an {@link HttpDns}: the addresses the platform resolves for a host.
 */
public class OkHttpDns implements HttpDns {

    private OkHttpDns() {
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (TextUtils.isEmpty(hostname)) {
            throw new UnknownHostException("hostname is empty");
        }
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }

    public static class Builder {
        public OkHttpDns build() {
            return new OkHttpDns();
        }
    }
}
