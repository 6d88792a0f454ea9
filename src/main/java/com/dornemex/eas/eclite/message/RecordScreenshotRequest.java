/*
 * Builds the request that reports a screen recording or screenshot to the recordScreenInfo
 * endpoint, in one of two shapes chosen by bLightAppRecord. The light-app shape carries the app's
 * id, title and name with storage paths. The document shape carries the file id, group id and
 * group name with screenshot details. Callers fill fields through the setters and pick the shape
 * with setLightApp. networkId and userId go out as extra parameters in both shapes. Unset string
 * fields go out empty, except the storage and screenshot fields, which default to null.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class RecordScreenshotRequest extends Request {


    /**
     * 事件来源
     */
    private String mSourceType = "";

    /**
     * -----------------  文档 参数 ----------------------
     */
    /**
     * 文件id
     */
    private String mFileId = "";
    /**
     * 文件组id
     */
    private String mGroupId = "";

    /**
     * 文件组名称（文件类型消息需要）
     */
    private String mGroupName = "";

    /**
     * -----------------  轻应用平台 参数 ----------------------
     */
    /**
     * 轻应用ID
     */
    private String mAppId = "";

    /**
     * 轻应用名称
     */
    private String mAppTitle = "";

    /**
     * 轻应用英文名
     */
    private String mAppName = "";

    /**
     * 用户企业的 网络Id
     */
    private String mNetworkId ="";

    /**
     * 当前登录用户id(轻应用)
     */
    private String mUserId = "";
    /**
     * 是否为 轻应用 录屏
     */
    private boolean bLightAppRecord = false;

    /**
     * Where a screenshot was stored and what it shows. Left null, a field is not put in the body.
     */
    private String ossPath;
    private String ossBucket;
    private String dePath;
    private String screenshotPath;
    private String screenshotName;
    private String screenshotInfo;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openapi/client/v1/securitycenter/user/recordScreenInfo.json");

    }

    @Override
    public Pair[] getExtraParams() {
        // These extra parameters are the same in both shapes. They come from setNetworkId and
        // setWbUserId and stay empty strings if those were never called.
        return Pair.of("networkId", mNetworkId).add("userId",mUserId).toArray();
    }

    @Override
    public Pair[] getParams() {
        // The parameters mirror the body's id fields, but they send mSourceType as the caller
        // stored it, whereas the body writes a fixed source type.
        if (bLightAppRecord){
           return Pair.of("sourceType", mSourceType).add("appId", mAppId).add("appTitle", mAppTitle).add("appName", mAppName).toArray();
        }else {
            return Pair.of("sourceType", mSourceType).add("fileId",mFileId).add("groupId", mGroupId).add("groupName", mGroupName).toArray();
        }
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject param = new JSONObject();
        // Only one branch's fields reach the body. For example, after setLightApp(true), a fileId
        // set earlier is not written.
        if (bLightAppRecord){
            param.put("appId",mAppId);
            param.put("appTitle",mAppTitle);
            param.put("appName",mAppName);
            // The body's sourceType is fixed by the branch: 2 for a light app and 0 for a
            // document, whatever setSourceType stored.
            param.put("sourceType",2);
            param.put("ossPath",ossPath);
            param.put("ossBucket",ossBucket);
            param.put("dePath",dePath);
        }else{
            param.put("fileId",mFileId);
            param.put("groupId",mGroupId);
            param.put("groupName",mGroupName);
            param.put("sourceType",0);
            // In the document branch the screenshot fields are written, and ossPath, ossBucket and
            // dePath are left out even if set.
            param.put("screenshotPath",screenshotPath);
            param.put("screenshotName",screenshotName);
            param.put("screenshotInfo",screenshotInfo);
        }
        return param;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

    public void setNetworkId(String networkId) {
        mNetworkId = networkId;
    }

    /** The logged-in user's id, sent as userId. */
    public void setWbUserId(String wbUserId) {
        mUserId = wbUserId;
    }

    /** True sends the light app's fields, false the document's. */
    public void setLightApp(boolean lightApp) {
        bLightAppRecord = lightApp;
    }

    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setAppTitle(String appTitle) {
        mAppTitle = appTitle;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }

    public void setOssBucket(String ossBucket) {
        this.ossBucket = ossBucket;
    }

    public void setDePath(String dePath) {
        this.dePath = dePath;
    }

    public void setScreenshotPath(String screenshotPath) {
        this.screenshotPath = screenshotPath;
    }

    public void setScreenshotName(String screenshotName) {
        this.screenshotName = screenshotName;
    }

    public void setScreenshotInfo(String screenshotInfo) {
        this.screenshotInfo = screenshotInfo;
    }
}
