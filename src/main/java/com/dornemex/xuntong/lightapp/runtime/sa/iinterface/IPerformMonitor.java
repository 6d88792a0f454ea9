package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import java.util.Map;

/**
 * 性能采集
 */
public interface IPerformMonitor {
    /**
     * h5上报性能
     *
     * @param params 内容
     */
    void reportPerformance(Map<String, Object> params, String from, String appId);

}
