package com.galvonex.utils;

import com.galvonex.core.YzjFoundationEnv;

/**
 * The deployment this build runs in.
 */
public final class EnvironmentUtils {

    private EnvironmentUtils() {
    }

    /**
     * 是否私有化部署: a customer's own build (定制包) runs against the customer's servers.
     */
    public static boolean isPrivateDeployment() {
        return AppPackageNameUtils.isCustomPackage(YzjFoundationEnv.getApplication());
    }
}
