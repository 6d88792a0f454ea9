package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.List;

/**
 * The configuration file inside a hybrid app's zip (read with Gson): the path whose requests are
 * served from the zip, the page to load first, and the routes as [path, file] pairs.
 */
public class AssetConfigEntity {

    private String interceptPath;
    private String appIndex;
    private List<List<String>> routers;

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
