/*
 * Collects network diagnostics for logging and runs a throttled reachability check. pingWithPolicy
 * gates each request by a per-policy time window and by network availability, then hands runPing
 * to a background executor; runPing opens a TCP connection to pingHost and logs the result
 * together with the local IP. The local IP comes from a socket bound to the active network, and
 * otherwise from a scan of network interfaces. getNetworkName describes the connection as a Wi-Fi
 * SSID, a mobile generation or a type label, and printNetworkInfo logs it at most once per 10
 * seconds.
 */
package com.galvonex.networksdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.logsdk.YZJLog;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

public class NetStatusUtils {

    // Ping 的目标主机，为空时不执行 ping
    public static String pingHost = "";

    /**
     * Default and forced pings keep separate timestamps, so one policy never throttles the other;
     * both start at 0, so the first call of each policy passes the window check.
     */
    private static final AtomicLong lastDefaultPingTime = new AtomicLong(0);
    private static final AtomicLong lastForcedPingTime = new AtomicLong(0);

    /**
     * Used only by printNetworkInfo, and updated before the name is looked up.
     */
    private static long lastNetworkNameTime = 0;

    /**
     * Pings are queued here so that the caller never waits on the connect timeout.
     */
    private static final ExecutorService pingExecutor = OCDThreadUtils.INSTANCE.getSingleIoCmdExecutorService("NetStatusUtils-Ping");

    public static void pingDefault(Context context) {
        // Default policy: at most one scheduled ping per 10-second window.
        pingWithPolicy(context, false);
    }

    /**
     * 执行 Ping 检查
     */
    public static void pingWithPolicy(Context context, boolean forced) {
        if (context == null) {
            YZJLog.warn("NetStatusUtils", "Ping check failed: Context is null");
            return;
        }

        // Timing starts before the availability check, so a slow connectivity query cannot shorten
        // the measured gap.
        long now = System.currentTimeMillis();
        
        AtomicLong lastPingTimeAtomic;
        long limit;
        String logPrefix;

        if (forced) {
            lastPingTimeAtomic = lastForcedPingTime;
            limit = 15000; // 15s
            logPrefix = "forced";
        } else {
            lastPingTimeAtomic = lastDefaultPingTime;
            limit = 10000; // 10s
            logPrefix = "default";
        }

        long lastPingTime = lastPingTimeAtomic.get();
        // Availability is evaluated and logged even when the call is about to be throttled.
        boolean isAvailable = isNetworkAvailable(context);
        YZJLog.debug("NetStatusUtils", "Network available: " + isAvailable);

        long timeSinceLast = now - lastPingTime;
        // Example: a forced call 12000 ms after the last forced ping has 12000 < 15000, so it is
        // skipped; at 15000 ms or later it goes on.
        if (timeSinceLast < limit) {
            YZJLog.debug("NetStatusUtils", "Ping check skipped " + logPrefix + ", too frequent. Last ping: " + timeSinceLast + "ms ago");
            return;
        }

        // Returning here leaves the timestamp untouched, so the first call after the network comes
        // back is not throttled.
        if (!isAvailable) {
            return;
        }



        // Of several threads that read the same lastPingTime, only the one whose compareAndSet
        // succeeds schedules a ping; the others return silently.
        if (!lastPingTimeAtomic.compareAndSet(lastPingTime, now)) {
            return;
        }
        // The window is used up even when pingHost is empty, since runPing checks the host only
        // when the task runs.
        pingExecutor.execute(() -> runPing(context));
    }

    /**
     * Binds a TCP socket to the given network and connects it to a fixed remote endpoint on port
     * 53, so the local address is the one routing actually picked for that network. Any failure,
     * including the 100 ms connect timeout, ends in null, which tells the caller to fall back.
     */
    private static String getLocalIpViaNetwork(Network network, int type) {
        // 使用 Network 获取 IP（Android 方式）
        try {
            // 将 TCP socket 绑定到该网络并连接公网地址，获取实际路由的本地 IP
            Socket socket = new Socket();
            try {
                network.bindSocket(socket);
                socket.connect(new InetSocketAddress("8.8.8.8", 53), 100);
                InetAddress localAddr = socket.getLocalAddress();

                if (localAddr != null && !localAddr.isLoopbackAddress()) {
                    return localAddr.getHostAddress();
                }
            } finally {
                try {
                    // Closed in finally so that the socket is released whether the connect
                    // succeeded or threw.
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception e1) {
        }
        return null;
    }

    /**
     * 获取本地 IP 地址
     *
     * 1. 使用 ConnectivityManager.getActiveNetwork() 获取当前活跃网络，并通过 Socket 获取实际路由的 IP
     * 2. 回退到按网络类型遍历网络接口
     * 3. 没有活跃网络或出错时遍历所有网络接口
     *
     * @param context Context
     * @return IP 地址，如果获取失败返回 "Unknown"
     */
    public static String getLocalIpAddress(Context context) {
        // Tries the bound-socket lookup first, only when the active network has capabilities. If
        // that yields nothing, it matches interfaces by the type of the active network. A missing
        // ConnectivityManager, no active network or any outer exception falls back to scanning
        // every interface, so the result is an address or "Unknown".
        if (context == null) {
            return "Unknown";
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return getLocalIpFromInterfaces();
            }

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null) {
                return getLocalIpFromInterfaces();
            }

            // The legacy type chosen here is what getLocalIpByInterfaceType later uses to pick
            // interface names.
            int type = netInfo.getType();

            // 方法1：使用 ConnectivityManager.getActiveNetwork()
            // 这是最准确的方式，能获取当前活跃网络的确切 IP
            try {
                Network activeNetwork = cm.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities != null) {
                        String ip = getLocalIpViaNetwork(activeNetwork, type);
                        if (ip != null && !ip.isEmpty()) {
                            return ip;
                        }
                    }
                }
            } catch (Exception e) {
                // Failures of the bound-socket path are only logged at debug level and then go on
                // to the interface-type fallback.
                YZJLog.debug("NetStatusUtils", "getLocalIpAddress: Failed to get IP from Network API: " + e.getMessage());
            }

            // 方法2：回退到遍历网络接口（根据网络类型匹配）
            return getLocalIpByInterfaceType(type);

        } catch (Exception e) {
            YZJLog.errorWithThrowable("NetStatusUtils", "getLocalIpAddress error", e);
            return getLocalIpFromInterfaces();
        }
    }

    /**
     * 从所有网络接口获取本地 IP（备用方案）
     */
    private static String getLocalIpFromInterfaces() {
        // Returns the first IPv4 address of the first interface that is up and not loopback, in
        // the order the system enumerates them; IPv6 addresses are skipped. If none is found or
        // enumeration throws SocketException, the result is "Unknown".
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // 跳过回环接口和未启用的接口
                if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // 只返回 IPv4 地址
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        String ip = address.getHostAddress();
                        if (ip != null && !ip.isEmpty()) {
                            return ip;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            YZJLog.errorWithThrowable("NetStatusUtils", "getLocalIpAddressFromNetworkInterfaces error", e);
        }
        return "Unknown";
    }


    /**
     * 根据网络类型从对应的网络接口获取本地 IP（备用方案）
     */
    private static String getLocalIpByInterfaceType(int networkType) {
        // Picks interfaces by name prefix alone; unlike getLocalIpFromInterfaces it does not check
        // whether the interface is up. Example: for TYPE_WIFI with lo, rmnet0 and wlan0 present,
        // only wlan0 is examined and its first IPv4 address is returned.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();

                // 根据接口名称判断网络类型
                String interfaceName = networkInterface.getName().toLowerCase();
                boolean isMatchingInterface = false;

                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    // WiFi 接口通常以 "wlan" 或 "wifi" 开头
                    isMatchingInterface = interfaceName.startsWith("wlan") || interfaceName.startsWith("wifi");
                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    // 移动网络接口通常以 "rmnet"、"ppp" 等开头
                    isMatchingInterface = interfaceName.startsWith("rmnet")
                            || interfaceName.startsWith("ppp")
                            || interfaceName.startsWith("ccmni")
                            || interfaceName.startsWith("usb");
                } else {
                    // 其他类型（如以太网、VPN 等），使用通用匹配
                    isMatchingInterface = !interfaceName.equals("lo") && !interfaceName.startsWith("dummy");
                }

                if (isMatchingInterface) {
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            String ip = address.getHostAddress();
                            if (ip != null && !ip.isEmpty()) {
                                return ip;
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            YZJLog.errorWithThrowable("NetStatusUtils", "getLocalIpAddressFromNetworkInterfaces error", e);
        }
        // Also reached when no interface of the matching kind has an IPv4 address.
        return "Unknown";
    }

    /**
     * 获取移动网络的详细类型（4G/3G/2G等）
     */
    private static String getMobileNetworkType(Context context, NetworkInfo netInfo) {
        // Returns "5G", "4G", "3G", "2G", "MOBILE" or "no permission". The READ_PHONE_STATE check
        // comes before getNetworkType, so without that permission the telephony type is never
        // read.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "MOBILE";
            }

            // 检查权限
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "no permission";
            }

            int networkType = tm.getNetworkType();

            // Codes outside the listed groups fall through to the NetworkInfo subtype, which is
            // only mapped for LTE, HSDPA and UMTS. Example: an unlisted telephony code with
            // subtype LTE gives "4G", and with any other subtype gives "MOBILE".
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";  // 5G
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";  // LTE = 4G
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "3G";  // 3G
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";  // 2G
                default:
                    // 尝试从 NetworkInfo 获取
                    int subtype = netInfo.getSubtype();
                    switch (subtype) {
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "4G";  // LTE = 4G
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return "3G";
                        default:
                            return "MOBILE";
                    }
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable("NetStatusUtils", "getMobileNetworkType error", e);
            // Any failure still yields a generic label, so callers always get a non-null string.
            return "MOBILE";
        }
    }

    /**
     * 获取当前网络名称
     * @param context
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkName(Context context) {
        // Returns the SSID, "WIFI(Unknown)", "no location permission", a mobile generation label,
        // "ETHERNET", "UNKNOWN_TYPE_" plus the legacy type number, "NO_NETWORK", "UNKNOWN" or
        // "ERROR"; it never throws.
        if (context == null) {
            return "UNKNOWN";
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "UNKNOWN";
            }

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null) {
                return "NO_NETWORK";
            }

            int type = netInfo.getType();

            if (type == ConnectivityManager.TYPE_WIFI) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On Wi-Fi with API 28 or later, fine location must be granted here, even
                    // though getWifiSsid would also accept coarse location.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return "no location permission";
                    }
                }
                // 获取 WiFi 的 SSID
                String ssid = getWifiSsid(context);
                // getWifiSsid returns either a non-empty SSID or "", never null, so isEmpty is
                // enough here.
                return !ssid.isEmpty() ? ssid : "WIFI(Unknown)";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // 获取网络详细信息
                return getMobileNetworkType(context, netInfo);
            } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                return "ETHERNET";
            } else {
                return "UNKNOWN_TYPE_" + type;
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable("NetStatusUtils", "getNetworkName error", e);
            return "ERROR";
        }
    }


    /**
     * 获取 WiFi SSID
     * Android 9.0+ 需要位置权限才能获取SSID
     * Android 11+ 优先使用 NetworkCapabilities.getTransportInfo() 获取WiFi信息
     *
     * @param context 上下文
     * @return WiFi SSID，如果无法获取则返回空字符串
     */
    @android.annotation.SuppressLint("MissingPermission")
    private static String getWifiSsid(Context context) {
        // Tries three sources in order: the transport info of the active network on API 30 or
        // later, then NetworkInfo extra info, then WifiManager. Each source drops quotes and
        // rejects placeholder values before its result is accepted. The active network is checked
        // again here to be Wi-Fi and connected, and every failure ends in "".
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                YZJLog.debug("NetStatusUtils", "getWifiSSID: ConnectivityManager is null");
                return "";
            }

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null) {
                YZJLog.debug("NetStatusUtils", "getWifiSSID: NetworkInfo is null");
                return "";
            }

            if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                YZJLog.debug("NetStatusUtils", "getWifiSSID: Not WiFi connection, type=" + netInfo.getType());
                return "";
            }

            if (!netInfo.isConnected()) {
                YZJLog.debug("NetStatusUtils", "getWifiSSID: WiFi not connected");
                return "";
            }
            // 从 NetworkCapabilities 获取WiFi信息（Android 11+）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    Network activeNetwork = cm.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                        if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            TransportInfo transportInfo = networkCapabilities.getTransportInfo();
                            if (transportInfo instanceof WifiInfo) {
                                WifiInfo wifiInfo = (WifiInfo) transportInfo;
                                String ssid = wifiInfo.getSSID();
                                YZJLog.debug("NetStatusUtils", "getWifiSSID: ssid 1: "+ ssid);
                                if (ssid != null && !ssid.isEmpty()) {
                                    // Quotes are stripped before filtering, e.g. "\"MyNet\""
                                    // becomes MyNet; "<unknown ssid>", "unknown" and any value
                                    // starting with "0x" are rejected.
                                    ssid = ssid.replace("\"", "").trim();
                                    if (!ssid.isEmpty() && !ssid.equals("<unknown ssid>") &&
                                            !ssid.equals("unknown") && !ssid.startsWith("0x")) {
                                        YZJLog.debug("NetStatusUtils", "getWifiSSID: Got SSID from NetworkCapabilities: " + ssid);
                                        return ssid;
                                    }
                                }
                                // Reached when the SSID was null, empty or rejected; execution
                                // goes on to the extra-info fallback.
                                YZJLog.debug("NetStatusUtils", "getWifiSSID: NetworkCapabilities.getTransportInfo() returned invalid SSID: " + ssid);
                            }
                        }
                    }
                } catch (Exception e) {
                    YZJLog.debug("NetStatusUtils", "getWifiSSID: NetworkCapabilities method failed: " + e.getMessage());
                }
            }
            // 回退到 NetworkInfo.getExtraInfo()（可能为空）
            String extraInfo = netInfo.getExtraInfo();
            if (extraInfo != null && !extraInfo.isEmpty()) {
                // Same quote stripping and placeholder filter as above, but without the "0x"
                // prefix test.
                extraInfo = extraInfo.replace("\"", "").trim();
                if (!extraInfo.isEmpty() && !extraInfo.equals("<unknown ssid>") && !extraInfo.equals("unknown")) {
                    YZJLog.debug("NetStatusUtils", "getWifiSSID: Got SSID from NetworkInfo.getExtraInfo(): " + extraInfo);
                    return extraInfo;
                }
            }

            // 最后尝试使用 WifiManager（Android 9.0+ 需要位置权限）
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                YZJLog.debug("NetStatusUtils", "getWifiSSID: WifiManager is null");
                return "";
            }

            if (!wifiManager.isWifiEnabled()) {
                YZJLog.debug("NetStatusUtils", "getWifiSSID: WiFi is not enabled");
                return "";
            }

            // Android 9.0+ 需要位置权限（ACCESS_FINE_LOCATION 或 ACCESS_COARSE_LOCATION）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Here either fine or coarse location is enough.
                boolean hasLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                if (!hasLocationPermission) {
                    YZJLog.debug("NetStatusUtils", "getWifiSSID: Location permission not granted (required for Android 9.0+)");
                    return "";
                }
            }

            try {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo == null) {
                    YZJLog.debug("NetStatusUtils", "getWifiSSID: WifiInfo is null");
                    return "";
                }

                String ssid = wifiInfo.getSSID();
                // Placeholders and the "0x" prefix are tested before the quotes are removed, and
                // only emptiness and "<unknown ssid>" are tested again afterwards.
                if (ssid != null && !ssid.isEmpty() && !ssid.equals("<unknown ssid>") && !ssid.equals("unknown") && !ssid.startsWith("0x")) {
                    ssid = ssid.replace("\"", "").trim();
                    if (!ssid.isEmpty() && !ssid.equals("<unknown ssid>")) {
                        YZJLog.debug("NetStatusUtils", "getWifiSSID: Got SSID from WifiManager: " + ssid);
                        return ssid;
                    }
                }
            } catch (SecurityException e) {
                // Android 9.0+ 需要位置权限才能获取SSID
                YZJLog.warn("NetStatusUtils", "getWifiSSID: SecurityException (location permission required): " + e.getMessage());
            }
        } catch (SecurityException e) {
            // Android 9.0+ 没有位置权限时会抛出 SecurityException
            YZJLog.warn("NetStatusUtils", "getWifiSSID: SecurityException (may need location permission): " + e.getMessage());
        } catch (Exception e) {
            YZJLog.errorWithThrowable("NetStatusUtils", "getWifiSSID error", e);
        }

        // Every path that has no usable SSID and has not already returned ends here, including
        // both caught SecurityException cases.
        YZJLog.debug("NetStatusUtils", "getWifiSSID: Failed to get WiFi SSID");
        return "";
    }



    /**
     * True only when an active network exists and reports itself both connected and available; a
     * null context, a missing service or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
        } catch (Exception e) {
            YZJLog.errorWithThrowable("NetStatusUtils", "isNetworkAvailable error", e);
            return false;
        }
    }

    private static void runPing(Context context) {
        // With no host set, nothing is attempted or logged.
        if (TextUtils.isEmpty(pingHost)) {
            return;
        }

        // 尝试 TCP 连接主机的 80 端口，超时 3 秒
        PingResult result = pingHostPort(context, pingHost, 80, 3000);

        // 记录结果
        String status = result.success ? "Ping success" : "Ping failed";
        YZJLog.infoWithTag("NetStatusUtils", String.format("Ping %s: %s, Local IP: %s", pingHost, status, result.localIp));
    }

    /**
     * Success means a TCP handshake completed within the timeout; no ICMP is sent. The local IP
     * comes from the connected socket when it is not loopback, otherwise and on every failure from
     * getLocalIpAddress. Exceptions are turned into a failed result, and the socket is always
     * closed.
     */
    private static PingResult pingHostPort(Context context, String host, int port, int timeout) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeout);
            // 获取连接成功后的本地 IP，更准确
            InetAddress localAddr = socket.getLocalAddress();
            String localIp = (localAddr != null && !localAddr.isLoopbackAddress()) ? localAddr.getHostAddress() : getLocalIpAddress(context);
            return new PingResult(true, localIp);
        } catch (SocketTimeoutException e) {
            // This catch must stay before the IOException one, because SocketTimeoutException is a
            // subclass of IOException.
            YZJLog.warn("NetStatusUtils", "Ping timeout: " + host + ":" + port);
            String localIp = getLocalIpAddress(context);
            return new PingResult(false, localIp);
        } catch (IOException e) {
            YZJLog.warn("NetStatusUtils", "Ping failed: " + host + ":" + port + ", " + e.getMessage());
            String localIp = getLocalIpAddress(context);
            return new PingResult(false, localIp);
        } catch (Exception e) {
            // Catches runtime failures as well, such as an unresolvable host argument, so the
            // executor task never ends with an exception.
            YZJLog.errorWithThrowable("NetStatusUtils", "Ping error: " + host + ":" + port, e);
            String localIp = getLocalIpAddress(context);
            return new PingResult(false, localIp);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Immutable in practice: set once in the constructor and only read in runPing.
     */
    private static class PingResult {
        boolean success;
        String localIp;

        PingResult(boolean success, String localIp) {
            this.success = success;
            this.localIp = localIp;
        }
    }

    /**
     * One 10-second window is shared by all tags. Example: a call with tag A at t=0 logs, and a
     * call with tag B at t=4000 ms is skipped.
     */
    public static void printNetworkInfo(Context context, String tag) {
        if (context == null) {
            YZJLog.warn("NetStatusUtils", "NetStatusUtils.printNetworkInfo: context is null");
            return;
        }
        try {
            // 10s内多次触发，只执行一次
            if (System.currentTimeMillis() - lastNetworkNameTime < 10*1000 ) {
                YZJLog.debug("NetStatusUtils", tag+" Network Name skipped ");
                return;
            }
            // The timestamp is set before getNetworkName runs, so a call that fails still uses up
            // the window.
            lastNetworkNameTime = System.currentTimeMillis();

            String networkName = getNetworkName(context);
            YZJLog.infoWithTag("NetStatusUtils",  tag+" Network Name: " + networkName);
        } catch (Exception e) {
            YZJLog.errorWithThrowable("NetStatusUtils", "printNetworkInfo error", e);
        }
    }
}
