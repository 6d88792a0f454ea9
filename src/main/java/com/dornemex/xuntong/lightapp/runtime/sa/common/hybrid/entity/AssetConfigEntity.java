package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.List;

/**
 * The configuration file inside a hybrid app's zip (read with Gson): the path whose requests are
 * served from the zip, the page to load first, and the routes as [path, file] pairs.
 */
public class AssetConfigEntity {

    /**
     * The entry page and the intercepted path as the package's conf file writes them, with a
     * "${host}" placeholder; appIndex and interceptPath hold them resolved.
     */
    private String index;
    private String intercept;
    private String interceptPath;
    private String appIndex;
    private List<List<String>> routers;
    /**
     * The package file the config was read from.
     */
    private String zipPath;

    public String getIndex() {
        return index;
    }

    public String getIntercept() {
        return intercept;
    }

    public void setInterceptPath(String interceptPath) {
        this.interceptPath = interceptPath;
    }

    public void setAppIndex(String appIndex) {
        this.appIndex = appIndex;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getInterceptPath() {
        return interceptPath;
    }

    public String getAppIndex() {
        return appIndex;
    }

    public List<List<String>> getRouters() {
        return routers;
    }
}
