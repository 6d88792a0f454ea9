package com.galvonex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galvonex.core.YzjFoundationEnv;

/**
 * Which product flavor this build is: the flavor name comes from the application's meta-data
 * {@code env_product_flavor} ("oppo" when it is not there); the flags below compare against it.
 */
public final class ProductFlavors {

    static final String META_FLAVOR = "env_product_flavor";

    static final String OPPO = "oppo";
    static final String OEM = "oem";
    static final String CUSTOM = "custom";
    static final String SPECIAL = "special";
    static final String TEST = "test";
    static final String VPN = "vpn";
    static final String MULTI_CLOUD = "multicloud";

    private static volatile String flavor;
    private static volatile boolean debuggable;

    private ProductFlavors() {
    }

    /**
     * Reads the flavor from the manifest; the flags call it on first use.
     */
    public static synchronized void init() {
        if (flavor != null) {
            return;
        }
        String name = null;
        Context context = YzjFoundationEnv.getApplication();
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle data = info.metaData;
                name = data == null ? null : data.getString(META_FLAVOR);
                debuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // keeps the default flavor
            }
        }
        flavor = name == null || name.isEmpty() ? OPPO : name;
    }

    static String flavor() {
        if (flavor == null) {
            init();
        }
        return flavor;
    }

    public static boolean isOppoFlavor() {
        return OPPO.equals(flavor());
    }

    /** A build made for another maker's devices. */
    public static boolean isOemFlavor() {
        return OEM.equals(flavor());
    }

    /** A build customised for one customer (own server, no IMEI-less logins...). */
    public static boolean isCustomFlavor() {
        return CUSTOM.equals(flavor());
    }

    /** The restricted build: no name cards or friend invitations. */
    public static boolean isSpecialFlavor() {
        return SPECIAL.equals(flavor());
    }

    public static boolean isTestFlavor() {
        return TEST.equals(flavor());
    }

    /** Login goes through the VPN client. */
    public static boolean isVpnLoginFlavor() {
        return VPN.equals(flavor());
    }

    /** The VPN plugin is offered on the phone login page. */
    public static boolean isPluginVpnEnabled() {
        return VPN.equals(flavor());
    }

    /** Several clouds (servers) to choose from. */
    public static boolean isMultiCloud() {
        return MULTI_CLOUD.equals(flavor());
    }

    /** The in-house product has no customer service entry. */
    public static boolean isCustomerServiceHidden() {
        return isOppoFlavor();
    }

    /** Light apps may open only the schemes of the whitelist. */
    public static boolean isSchemeWhitelistEnabled() {
        return isOppoFlavor();
    }

    /** A release build (not debuggable). */
    public static boolean isRelease() {
        flavor();
        return !debuggable;
    }
}
