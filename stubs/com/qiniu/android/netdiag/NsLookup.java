package com.qiniu.android.netdiag;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for Qiniu android-netdiag's NsLookup: resolves a domain through the system resolver on
 * a thread of its own, writes a line an address, and hands the addresses to the callback.
 */
public final class NsLookup {

    public interface Callback {
        void complete(String[] addresses);
    }

    private final String domain;
    private final TcpPing.Output output;
    private final Callback complete;

    private NsLookup(String domain, TcpPing.Output output, Callback complete) {
        this.domain = domain;
        this.output = output;
        this.complete = complete;
    }

    public static void start(String domain, TcpPing.Output output, Callback complete) {
        NsLookup lookup = new NsLookup(domain, output, complete);
        new Thread(lookup::performLookup, "NsLookup").start();
    }

    void performLookup() {
        String[] found;
        try {
            InetAddress[] addresses = InetAddress.getAllByName(domain);
            found = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                found[i] = addresses[i].getHostAddress();
                output.write(domain + " " + found[i]);
            }
        } catch (UnknownHostException e) {
            output.write("unknown host " + domain);
            found = new String[0];
        }
        complete.complete(found);
    }
}
