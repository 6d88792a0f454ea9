/*
 * Builds a text list of the device's DNS server addresses and sends it back over a Flutter
 * MethodChannel. It first parses the output of the `getprop` shell command. Only when that yields
 * nothing does it ask ConnectivityManager for the DNS servers of networks whose type matches the
 * active network. Both readers return an empty array rather than null, and the addresses are
 * joined into a single string.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import io.flutter.plugin.common.MethodChannel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

public class GetLocalDsnDataChannelMethod {

    /**
     * 获取本地dns数据
     */

    public static String getLocalDnsText(Context context){
        // Falls back to ConnectivityManager only when getprop found no address. A non-empty
        // getprop result is used alone.
        String[] dnsList = GetLocalDsnDataChannelMethod.readDnsFromGetprop();
        if (dnsList == null || dnsList.length == 0){
            dnsList = GetLocalDsnDataChannelMethod.readDnsFromConnectivity(context);
        }
        StringBuffer dnsSb = new StringBuffer();
        if (dnsList!=null){
            for (int i = 0; i < dnsList.length; i++) {
                dnsSb.append(dnsList[i]);
                dnsSb.append(" / ");
            }
        }
        return dnsSb.toString();
    }

    /**
     * 从getProp命令获取dns
     */
    private static String[] readDnsFromGetprop(){
        LinkedList<String> dnsList = new LinkedList<>();
        InputStream inputStream = null;
        Process process = null;
        LineNumberReader lnr = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            inputStream = process.getInputStream();
            lnr = new LineNumberReader(new InputStreamReader(inputStream));
            String line = null;
            // Each getprop line has the form "[name]: [value]". Lines without the "]: [" separator
            // are skipped.
            while ((line = lnr.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == -1) {
                    continue;
                }
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);
                if (property.endsWith(".dns") || property.endsWith(".dns1") || property.endsWith(".dns2")|| property.endsWith(".dns3")|| property.endsWith(".dns4")){
                    // The value is passed through InetAddress and getHostAddress, and only a
                    // non-empty textual address is kept. Any exception here or while reading ends
                    // the scan through the outer catch. Addresses gathered before that point are
                    // still returned.
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip != null){
                        String ipString = ip.getHostAddress();
                        if (ipString != null && ipString.length() > 0){
                            dnsList.add(ipString);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the LineNumberReader also closes the stream it wraps, so the raw stream
                // is closed directly only when the reader was never built.
                if (lnr != null) {
                    lnr.close();
                } else if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return dnsList.isEmpty() ? new String[0] : dnsList.toArray(new String[dnsList.size()]);
    }

    /**
     * 使用ConnectivityManager获取dns
     */
    @SuppressLint("NewApi")
    private static String[] readDnsFromConnectivity(Context context){
        LinkedList<String> dnsList = new LinkedList<String>();
        if (context != null){
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null){
                // Its type is the only thing taken from the active network. Every network of that
                // same type contributes its DNS servers, so several networks can add entries.
                NetworkInfo ani = connectivity.getActiveNetworkInfo();
                if (ani != null){
                    for (Network net : connectivity.getAllNetworks()) {
                        NetworkInfo netInfo = connectivity.getNetworkInfo(net);
                        if (netInfo != null && netInfo.getType() == ani.getType()) {
                            LinkProperties prop = connectivity.getLinkProperties(net);
                            // A network can report no LinkProperties; it is skipped rather than
                            // ending the loop.
                            if (prop == null) {
                                continue;
                            }
                            List<InetAddress> dnss = prop.getDnsServers();
                            for (InetAddress entry : dnss) {
                                dnsList.add(entry.getHostAddress());
                            }
                        }
                    }
                }
            }
        }
        return dnsList.isEmpty() ? new String[0] : dnsList.toArray(new String[dnsList.size()]);
    }

    /**
     * 使用MethodChannel.Result
     */
    public static void sendLocalDns(MethodChannel.Result result, Context context){
        // Replies with the joined string, which is "" when neither source found an address.
        result.success(getLocalDnsText(context));
    }

}
