/*
 * Sends log files as a multipart upload to the client log endpoint, with the log type and a user
 * number as form fields. It returns the raw reply string. Callers set the file list and log type,
 * and optionally a job number, before the request is sent.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.AppUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadLogFileRequest extends MultipartRequest {

    /**
     * All paths go under the single part name "file"; when no list was set, the map holds null for
     * it.
     */
    private List<String> mFilePaths;
    private int logType;
    private String jobNo = "";

    public UploadLogFileRequest(Response.Listener listener) {
        super(1, UrlUtils.getNormalServerUrl("/log-service/api/v1/client/upload"), listener);
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getLogType() {
        return logType;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * The reply is passed through unchanged as the result.
     */
    @Override
    protected Object parse(String response) throws ParseException {
        return response;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        HashMap<String, List<String>> map = new HashMap<>();
        map.put("file", mFilePaths);
        return map;
    }

    public void setmFilePaths(List<String> mFilePaths) {
        this.mFilePaths = mFilePaths;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("logType", String.valueOf(logType));
        // An explicitly set job number wins, then the logged-in user's, then the fixed
        // "unLoginUser" marker when neither is present.
        map.put("userNo", !TextUtils.isEmpty(jobNo) ? jobNo : TextUtils.isEmpty(Me.get().jobNo) ? "unLoginUser" : Me.get().jobNo);
        return map;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("Content-Type", "application/json");
        map.put("osType", "2");
        map.put("version", "" + AppUtils.getVersionCode());
        return map;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

String testUrl = "https://log-test.example/log-service/api/log/v1/receiveFile";
}
