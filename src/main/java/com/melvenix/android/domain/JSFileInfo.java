package com.melvenix.android.domain;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A file a light app asks the client to preview (the showFile bridge call): its id in the file
 * service, name, extension, size and upload time.
 */
public class JSFileInfo {

    public String fileId;
    public String fileName;
    public String fileExt;
    public long fileSize;
    public String fileTime;

    /**
     * Reads the bridge call's parameters: "fileId" (required), "fileName", "fileExt" (taken from
     * the name when absent), "fileSize" and "fileTime".
     *
     * @return null without parameters or without a file id
     */
    public static JSFileInfo constructFromJson(JSONObject params) {
        if (params == null) {
            return null;
        }
        String fileId = params.optString("fileId");
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        JSFileInfo info = new JSFileInfo();
        info.fileId = fileId;
        info.fileName = params.optString("fileName");
        info.fileExt = params.optString("fileExt");
        if (TextUtils.isEmpty(info.fileExt) && info.fileName != null && info.fileName.lastIndexOf('.') >= 0) {
            info.fileExt = info.fileName.substring(info.fileName.lastIndexOf('.') + 1);
        }
        info.fileSize = params.optLong("fileSize", 0L);
        info.fileTime = params.optString("fileTime");
        return info;
    }

    public KdFileInfo toKdDocInfo() {
        return new KdFileInfo(fileId, fileName, fileExt, fileSize, fileTime);
    }
}
