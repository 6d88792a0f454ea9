/*
 * Holds one version-check reply from the server. The constructor copies fields out of the reply
 * JSON, and the is* methods derive the update decision from them. updateLevel picks the reminder
 * mode, and versionCode is compared with the installed version. Setters let callers overwrite any
 * parsed field afterwards.
 */
package com.galvonex.update.mtp;

import com.galvonex.common.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateResponseInfo implements Serializable {
    private String sourceType;
    private String appCode;
    private String platform;
    private int versionCode;
    private String versionName;
    private String updateInfo;
    private int updateLevel;
    private int appstoreFullVersion;
    private int appstoreBaseVersion;
    private int publishType;
    private List<String> marketCode;
    private String multiVersionDesc;
    private String downloadUrl;
    private String checkSum;

    /**
     * A null object leaves every field at its default: null strings, zero ints and a null
     * marketCode, so callers must not assume the getters return non-null.
     */
    public UpdateResponseInfo(JSONObject jsonObject) {

        if (jsonObject == null) {
            return;
        }

        // optString and optInt return "" and 0 for absent keys, so a reply missing a field parses
        // without error.
        appCode = jsonObject.optString("appCode");
        platform = jsonObject.optString("platform");
        updateInfo = jsonObject.optString("updateInfo");
        sourceType = jsonObject.optString("sourceType");
        // The key is "url"; trim is safe here because optString never returns null.
        downloadUrl = jsonObject.optString("url").trim();
        versionCode = jsonObject.optInt("versionCode");
        versionName = jsonObject.optString("versionName");
        updateLevel = jsonObject.optInt("updateLevel");
        publishType = jsonObject.optInt("publishType");
        // The checksum comes from the "md5" key and is trimmed like the URL.
        checkSum = jsonObject.optString("md5").trim();

        appstoreFullVersion = jsonObject.optInt("appstoreFullVersion");
        appstoreBaseVersion = jsonObject.optInt("appstoreBaseVersion");
        multiVersionDesc = jsonObject.optString("multiVersionDesc");
        // marketCode stays null when the array is absent but becomes an empty list for an empty
        // array; elements that are not strings are stored in their string form.
        JSONArray multiVersionDescArray = jsonObject.optJSONArray("marketCode");
        if (multiVersionDescArray != null) {
            marketCode = new ArrayList<>();
            for (int i = 0; i < multiVersionDescArray.length(); i++) {
                marketCode.add(multiVersionDescArray.optString(i));
            }
        }

    }


    public String getAppCode() {
        return appCode;
    }


    public int getAppstoreBaseVersion() {
        return appstoreBaseVersion;
    }

    public int getAppstoreFullVersion() {
        return appstoreFullVersion;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public List<String> getMarketCode() {
        return marketCode;
    }

    public String getMultiVersionDesc() {
        return multiVersionDesc;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPublishType() {
        return publishType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public int getUpdateLevel() {
        return updateLevel;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * For example, a versionCode of 120 gives "120", and a missing one gives "0".
     */
    public String getVersionCodeStr() {
        return String.valueOf(versionCode);
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * updateLevel values: 1 remind always, 2 first remind, 3 not remind, 4 force; any other value,
     * including 0 from a missing key, makes all four checks false.
     */
    public boolean isFirstRemind() {
        return updateLevel == 2;
    }

    public boolean isForce() {
        return updateLevel == 4;
    }

    /**
     * Compares with the installed app's version code: a reply of 120 against an installed 118 is
     * true, 118 is false, and a missing versionCode (0) is false for any positive installed code.
     */
    public boolean isHasNew() {
        return versionCode > AppUtils.getVersionCode();
    }

    public boolean isNotRemind() {
        return updateLevel == 3;
    }

    public boolean isRemindAlways() {
        return updateLevel == 1;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }


    public void setAppstoreBaseVersion(int appstoreBaseVersion) {
        this.appstoreBaseVersion = appstoreBaseVersion;
    }

    public void setAppstoreFullVersion(int appstoreFullVersion) {
        this.appstoreFullVersion = appstoreFullVersion;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public void setMarketCode(List<String> marketCode) {
        this.marketCode = marketCode;
    }

    public void setMultiVersionDesc(String multiVersionDesc) {
        this.multiVersionDesc = multiVersionDesc;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setUpdateLevel(int updateLevel) {
        this.updateLevel = updateLevel;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
