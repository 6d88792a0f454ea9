/*
 * Multipart log upload to the version 2 client endpoint. Beyond the first version's fields it adds
 * operating system, version, client id and light-app context to the form. Callers fill the file
 * list, log type and optional fields through setters, and getParams reads them when the request is
 * built. The reply body is returned unchanged as a string.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.AppUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadLogFileRequestV2 extends MultipartRequest {
    public UploadLogFileRequestV2(Response.Listener listener) {
        super(1, UrlUtils.getNormalServerUrl("/log-service/api/v2/client/upload"), listener) ;
    }

    private List<String> mFilePaths;
    private int logType;
    private String jobNo = "";
    /**
     * These default to an empty string, so the form always carries the three light-app keys, empty
     * when unset.
     */
    private String lightAppId = "";
    private String lightAppVer = "";
    private String whiteScreenTraceId = "";

    public String getLightAppId() {
        return lightAppId;
    }

    public void setLightAppId(String lightAppId) {
        this.lightAppId = lightAppId;
    }

    public String getLightAppVer() {
        return lightAppVer;
    }

    public String getWhiteScreenTraceId() {
        return whiteScreenTraceId;
    }

    public void setWhiteScreenTraceId(String whiteScreenTraceId) {
        this.whiteScreenTraceId = whiteScreenTraceId;
    }

    public void setLightAppVer(String lightAppVer) {
        this.lightAppVer = lightAppVer;
    }

    public void setLogType(int logType){this.logType = logType;}

    public int getLogType(){return this.logType;}

    @Override
    protected Object parse(String response) throws ParseException {
        return response;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * All paths go under one part name "file"; the map holds null when setmFilePaths was never
     * called.
     */
    @Override
    public Map<String, List<String>> getFilePaths() {
        HashMap<String,List<String>> map = new HashMap<>();
        map.put("file",mFilePaths);
        return map;
    }
    public void setmFilePaths(List<String> mFilePaths){
        this.mFilePaths = mFilePaths;
    }

    public List<String> getmFilePaths() {return mFilePaths;}

    @Override
    public Map<String, String> getParams() {
        Map<String,String> map = new HashMap<>();
        map.put("logType", String.valueOf(logType));
        // Job number priority: an explicitly set value, then the logged-in user's, then
        // "unLoginUser".
        map.put("userNo", !TextUtils.isEmpty(jobNo) ? jobNo : TextUtils.isEmpty(Me.get().jobNo) ? "unLoginUser" : Me.get().jobNo);
        map.put("osType", "2");
        // Version is sent as name plus code in parentheses, e.g. name 5.2.0 with code 520 gives
        // "5.2.0(520)"; the header below uses the same format.
        map.put("version",AppUtils.getVersionName() + "(" + AppUtils.getVersionCode() + ")");
        map.put("clientId", EnvConfig.getProductId());
        map.put("lightAppId", lightAppId);
        map.put("lightAppVer", lightAppVer);
        map.put("whiteScreenTraceId", whiteScreenTraceId);
        return map;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("Content-Type", "application/json");
        map.put("osType", "2");
        map.put("version", AppUtils.getVersionName() + "(" + AppUtils.getVersionCode() + ")");
        return map;
    }

    public String getJobNo() {
        return jobNo;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }
}
