/*
 * Parses a version-check reply. decodeBody reads the data object and fills the update fields only
 * when hasNew is true, and toResponseInfo copies them into an UpdateResponseInfo.
 */
package com.galvonex.update;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.common.util.FormatUtils;
import com.galvonex.update.mtp.UpdateResponseInfo;

import org.json.JSONObject;

/**
 * 版本更新接口返回结果
 */
public class UpdateAppResponse extends Response {
    private boolean hasNew;// 是否更新
    private String packageName;
    private String version; // 版本
    private String channel; //下载渠道
    private String appName; //app名称
    private String description; // 更新描述
    private String checksum; //md5值
    private String downloadUrl; // 下载地址
    private boolean force;//是否是强制升级
    private String versionCode;//版本号

    @Override
    protected void decodeBody(JSONObject result) throws Exception {
        // A missing, JSON-null or empty-string data leaves every field at its default, so
        // hasNewVersion returns false.
        if (result.isNull("data") || result.optString("data").length() == 0) {
            return;
        }

        JSONObject obj = result.getJSONObject("data");
        // optBoolean gives false when hasNew is absent, and then no other field is read.
        hasNew = obj.optBoolean("hasNew");
        // Fields read with optString become empty strings when absent. downloadUrl, force and
        // versionCode use the strict getters, which throw JSONException when the key is missing,
        // and that exception propagates out of decodeBody.
        if (hasNew) {
            packageName = obj.optString("packageName");
            version = obj.optString("version");
            channel = obj.optString("channel");
            appName = obj.optString("appName");
            description = obj.optString("description");
            checksum = obj.optString("checksum");
            downloadUrl = obj.getString("downloadUrl");
            force = obj.getBoolean("force");
            versionCode = obj.getString("versionCode");
        }
    }

    public boolean hasNewVersion() {
        return hasNew;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionName() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUpdateInfo() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return checksum;
    }

    public boolean isForceUpdate() {
        return force;
    }

    /**
     * The same answer in the form the downloads take. A forced update gets update level 4.
     */
    public UpdateResponseInfo toResponseInfo() {
        // The string versionCode goes through FormatUtils.parseInt for the numeric field. channel,
        // appName and packageName are not carried over.
        UpdateResponseInfo info = new UpdateResponseInfo(null);
        info.setVersionCode(FormatUtils.parseInt(versionCode));
        info.setVersionName(version);
        info.setMultiVersionDesc(description);
        info.setCheckSum(checksum);
        info.setDownloadUrl(downloadUrl);
        info.setUpdateLevel(force ? 4 : 0);
        return info;
    }
}
