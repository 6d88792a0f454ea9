/*
 * Looks up the first provider of a service interface through java.util.ServiceLoader with a given
 * class loader. It returns null and logs warnings when none is found or the lookup throws.
 */
package com.galvonex.module;

import com.galvonex.logsdk.YZJLog;

import java.util.Iterator;
import java.util.ServiceLoader;

public class ServiceLoaderMaster {
    public static <C> C loadService(Class<C> clazz, ClassLoader classLoader) {

        try {
            Iterator<C> iterator = ServiceLoader.load(clazz, classLoader).iterator();
            // Only the first provider found is returned, even when several are registered.
            if (iterator.hasNext()) {
                return iterator.next();
            }
        } catch (Exception e) {
            YZJLog.warn("ServerLoaderMaster", "ServerLoaderMaster loadClass catch error:" + e.getLocalizedMessage());
        }

        // Reached both when no provider exists and after a caught exception, so an error logs two
        // warnings.
        YZJLog.warn("ServerLoaderMaster", "there is no class in dex: " + clazz.getCanonicalName());
        return null;
    }

}
