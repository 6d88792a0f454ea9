/*
 * A reusable background task that records a screenshot on the server under the stored network and
 * user ids, then logs the result. Callers set the package-private fields before the task runs.
 */
package com.melvenix.android.ui.model;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.RecordScreenshotRequest;
import com.dornemex.eas.eclite.message.RecordScreenshotResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.logsdk.YZJLog;

class SendMessageTask extends TaskManager.TaskRunnable<Object> {
    /**
     * Must be set before run, which fills it for onSuccess to read.
     */
    RecordScreenshotResponse response;
    String screenshotPath;
    String screenshotName;
    String screenshotInfo;

    @Override
    public void run(Object parameter) throws AbsException {
        RecordScreenshotRequest req = new RecordScreenshotRequest();
        req.setNetworkId(UserPrefs.getNetworkId());
        req.setWbUserId(UserPrefs.getWbUserId());
        req.setScreenshotPath(screenshotPath);
        req.setScreenshotName(screenshotName);
        req.setScreenshotInfo(screenshotInfo);
        HttpRemoter.request(req, response);
    }

    @Override
    public void onSuccess(Object result) {
        // A request that completes but reports no success logs nothing.
        if (response.isSuccess()) {
            YZJLog.error("sendMessageToServer", "success");
        }
    }

    @Override
    public void onFail(Object result, AbsException abs) {
        YZJLog.error("sendMessageToServer", "fail");
    }
}
