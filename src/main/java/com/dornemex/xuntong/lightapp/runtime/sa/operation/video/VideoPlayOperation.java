/*
 * Plays a local video for a script. The script's localId is resolved to a file for the current app
 * id. If that file exists, a player activity is started through the handler, and success is
 * reported at once, without waiting for playback. A missing file or an empty localId is answered
 * with a localized failure message. Both permission methods return fixed values.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPermissionRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoPlayData;
import com.ocrm.im.R;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.utils.CommonFileUtils;

import java.io.File;

public class VideoPlayOperation extends BaseViewOperation<VideoPlayData, IAppInfo> implements IPermissionRequest {

    private String localPath;

    @Override
    public boolean checkPermissions(String[] permissions) {
        return false;
    }

    @Override
    public String[] requestPermission() {
        return new String[0];
    }

    @Override
    protected void execute(final VideoPlayData data, IAppInfo runtimeInfo) {
        // Without runtime info the app id is null, and that null is still passed to the file
        // lookup.
        String appId = runtimeInfo != null ? runtimeInfo.getAppId() : null;
        if (data != null && !TextUtils.isEmpty(data.localId)) {
            File videoFile = CommonFileUtils.findLocalFile(MelvenixApplication.getContext(), data.localId, appId);
            if (!videoFile.exists()) {
                fail(AndroidUtils.getStringRes(R.string.local_file_not_exist));
                return;
            } else {
                if (videoFile.exists()) {
                    localPath = videoFile.getAbsolutePath();
                }
            }
            // The path is kept in a field because the posted runnable reads it later. Success is
            // sent before the activity has actually started.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CompleteVideoActivity.startWithPlayFromJSBridge(activity, localPath, 1);
                }
            });
            success(null);
        } else {
            fail(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
        }
    }
}
