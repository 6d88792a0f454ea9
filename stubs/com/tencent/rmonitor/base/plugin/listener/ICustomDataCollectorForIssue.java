// Stand-in for Tencent RMonitor's com.tencent.rmonitor.base.plugin.listener.ICustomDataCollectorForIssue
// (RMonitor is not served).
package com.tencent.rmonitor.base.plugin.listener;

import com.tencent.rmonitor.custom.ICustomDataEditorForIssue;

public interface ICustomDataCollectorForIssue {

    void collectCustomData(String plugin, String filed, ICustomDataEditorForIssue editor);
}
