// Stand-in for Tencent RMonitor's com.tencent.rmonitor.custom.ICustomDataEditorForIssue (RMonitor is not
// served).
package com.tencent.rmonitor.custom;

public interface ICustomDataEditorForIssue extends ICustomDataEditor {

    boolean putUserData(String key, String value);
}
