// Stand-in for Tencent RMonitor's com.tencent.rmonitor.base.plugin.listener.ICustomDataCollector
// (RMonitor is not served).
package com.tencent.rmonitor.base.plugin.listener;

import com.tencent.rmonitor.custom.ICustomDataEditor;

public interface ICustomDataCollector {

    void collectCustomData(String monitorName, String filed, ICustomDataEditor editor);
}
