package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import java.util.List;

/**
 * Told which bridge APIs and events a page asked for when it configured the bridge.
 */
public interface IJsBridgeConfig {
    void onConfig(List<String> jsApiList, List<String> jsEventList);
}
