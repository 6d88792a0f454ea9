package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import java.util.List;

/**
 * How a page configures the bridge: its app and the APIs and events it will use.
 */
public class ConfigJsData {
    private String appId;
    private List<String> jsApiList;
    private List<String> jsEventList;

    public String getAppId() {
        return appId;
    }

    public List<String> getJsApiList() {
        return jsApiList;
    }

    public List<String> getJsEventList() {
        return jsEventList;
    }
}
