package com.galvonex.networksdk.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Resolves host names for the app's connections (in place of the system's resolver).
 */
public interface HttpDns {

    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
