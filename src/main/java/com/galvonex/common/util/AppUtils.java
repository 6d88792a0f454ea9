/*
 * Static helpers that read package, process and network facts through the application Context from
 * YZJUtils.getContext(). Package queries go through packageInfo, which turns an unknown package
 * into null, and callers turn that null into "", 0 or false. Signature digests hash the first
 * signing certificate. isMainProcess and getLocalIp scan the running processes and the network
 * interfaces.
 */
package com.galvonex.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Locale;

/**
 * Facts about this app (name, version, signature, process) and about other installed apps.
 */
public final class AppUtils {

    /**
     * Holds static methods only, so no instances are made.
     */
    private AppUtils() {
    }

    private static Context context() {
        return YZJUtils.getContext();
    }

    /**
     * flags pass straight through to getPackageInfo, e.g. GET_SIGNATURES in signatureDigest.
     */
    private static PackageInfo packageInfo(String packageName, int flags) {
        try {
            return context().getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo(context().getPackageName(), 0);
        // A null versionName also gives "", so callers never see null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getVersionCode() {
        PackageInfo info = packageInfo(context().getPackageName(), 0);
        // 0 when the package info can't be read.
        return info == null ? 0L : info.getLongVersionCode();
    }

    /**
     * The version code, as the app's version number.
     */
    public static long getAppVersion() {
        return getVersionCode();
    }

    /**
     * The build number: the version code.
     */
    public static long getBuildNumber() {
        return getVersionCode();
    }

    /**
     * The version name of an installed app; "" when it is not installed.
     */
    public static String getAppVersionName(String packageName) {
        PackageInfo info = packageInfo(packageName, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName() {
        return getAppName(context().getPackageName());
    }

    /**
     * The label of an installed app; "" when it is not installed.
     */
    public static String getAppName(String packageName) {
        PackageManager pm = context().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // The label is a CharSequence; String.valueOf turns it into a String.
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(String packageName) {
        return packageInfo(packageName, 0) != null;
    }

    public static String getAppSignatureMD5() {
        return signatureDigest("MD5");
    }

    public static String getAppSignatureSHA1() {
        return signatureDigest("SHA1");
    }

    public static String getAppSignatureSHA256() {
        return signatureDigest("SHA256");
    }

    /**
     * The digest of this app's first signing certificate as colon-separated uppercase hex; ""
     * when there is none.
     */
    @SuppressWarnings("deprecation")
    private static String signatureDigest(String algorithm) {
        PackageInfo info = packageInfo(context().getPackageName(), PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        // Only the first signature is hashed, even when several are present.
        Signature signature = info.signatures[0];
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signature.toByteArray());
            StringBuilder out = new StringBuilder();
            for (byte b : digest) {
                if (out.length() > 0) {
                    out.append(':');
                }
                // Each byte becomes two uppercase hex digits, joined by colons: bytes 0x0A and
                // 0xFF give "0A:FF".
                out.append(String.format(Locale.US, "%02X", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            // An algorithm name the platform doesn't know gives "".
            return "";
        }
    }

    /**
     * True in the app's main process (the one named as the package).
     */
    public static boolean isMainProcess() {
        Context context = context();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without a process list, the process is treated as the main one, as it also is below when
        // its pid is not listed.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                // Other processes of an app usually carry a suffix after the package name, such as
                // pkg:push, which fails this equality.
                return context.getPackageName().equals(process.processName);
            }
        }
        return true;
    }

    /**
     * The device's first IPv4 address that is not the loopback; "" when there is none.
     */
    public static String getLocalIp() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, so "first"
            // follows that order. A null enumeration makes Collections.list throw
            // NullPointerException, which the RuntimeException catch takes.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped, as is the loopback.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            // no interface to read
        }
        return "";
    }
}
