/*
 * Builds a network request that sends an uploaded video file's details to a server endpoint and
 * passes the response text to the listener. Callers fill the fields through setters before
 * sending. getParams reads those fields together with the current user's job number. getHeaders
 * adds a JSON content type, an OS type and the app version to the base headers. The response body
 * is not parsed, because parse returns it as it is.
 */
package com.galvonex.camera.business.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.AppUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 相机上传视频文件
 */

public class UploadVideoFileTransRequest extends Request<String> {

    private String messageId;
    private String groupId;
    /**
     * Defaults to 0 if setType is never called and is sent as its decimal string.
     */
    private int type;

    private String fileSrcPath;
    private String fileId;
    private String fileName;
    private String fileSize;


    public UploadVideoFileTransRequest(Response.Listener<String> listener) {
        // The endpoint path is resolved against the normal server base address by UrlUtils.
        super(1, UrlUtils.getNormalServerUrl("/log-service/api/v1/im/fileTrans/upload"), listener);
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileSrcPath() {
        return fileSrcPath;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds entries to the map from the base class; an existing key with the same name is
        // overwritten.
        Map<String, String> headers = super.getHeaders();
        headers.put("Content-Type", "application/json");
        headers.put("osType", "2");
        // Concatenating an empty string turns the version into text, whatever type AppUtils
        // returns.
        headers.put("version", AppUtils.getAppVersion() + "");
        return headers;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Me.get() must return a user object, because jobNo is read from it directly.
        params.put("userNo", Me.get().jobNo);
        params.put("type", String.valueOf(type));
        // An empty or null messageId or groupId is sent as the literal none, so both keys always
        // carry a value. The four file fields below are put as they are and may be null.
        params.put("messageId", TextUtils.isEmpty(messageId) ? "none" : messageId);
        params.put("groupId", !TextUtils.isEmpty(groupId) ? groupId : "none");

        params.put("fileSrcPath", fileSrcPath);
        params.put("fileId", fileId);
        params.put("fileName", fileName);
        params.put("fileSize", fileSize);

        return params;
    }

    public int getType() {
        return type;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileSrcPath(String fileSrcPath) {
        this.fileSrcPath = fileSrcPath;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
