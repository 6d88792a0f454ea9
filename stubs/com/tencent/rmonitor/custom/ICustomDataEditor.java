// Stand-in for Tencent RMonitor's com.tencent.rmonitor.custom.ICustomDataEditor (RMonitor is not served).
package com.tencent.rmonitor.custom;

public interface ICustomDataEditor {

    boolean putStringParam(String key, String value);

    boolean putNumberParam(String key, double value);
}
