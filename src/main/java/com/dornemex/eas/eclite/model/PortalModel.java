/*
 * Holds one app entry, which Gson fills from the server's JSON in parse and writes back out in
 * toJson. Two fields carry JSON text that is decoded into objects. infoUrlJson is decoded into
 * infoUrls when it is set, and again in parse when Gson left infoUrls empty. extraParam is decoded
 * into the transient ext only on the first getExtraParam call, and the result is kept. Because ext
 * is transient, Java serialization drops it, and the next getExtraParam call rebuilds it from
 * extraParam.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.request.IProguardKeeper;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

/**
 * One app of the app center / workbench: a light app (web), a native package, a public account...
 * The server's JSON and the local store use the field names as keys.
 */
public class PortalModel implements IProguardKeeper, Serializable {
    private static final long serialVersionUID = 1L;

    private String appId;
    private String appName;
    private String appEnName;
    private String appLogo;
    private String appNote;
    private int appType;
    private int appActionMode;
    private String packageName;
    private String appDldURL;
    private String webURL;
    private String detailURL;
    private String expUrl;
    private String appClientVersion;
    private String appClientSchema;
    private String versionUpdateTime;
    private String pid;
    /**
     * Starts at 0, so getPortalType gives 0 rather than null when the JSON has no portalType key.
     */
    private Integer portalType = 0;
    private boolean deleted;
    private String tagsStr;
    /**
     * Raw JSON text of the introduction images; infoUrls holds the decoded array.
     */
    private String infoUrlJson;
    private String defaultDrawableId;
    private int addSourceType;
    private int shareUnreadCount;
    private int sharePublicStatuses;

    public int reqStatus;
    public int FIsFree;
    public int isOrder;
    public int isExpired;
    public boolean isOpen;
    public boolean fIsBout;
    public int authType;
    public String domainName;
    public boolean accessControl;
    public String accessControlIndexUrl;
    public int canOpen;
    public String orderUrl;
    public int orderState;
    public int remainDay;
    public int isPersonal;
    public int openStatus;
    public int supportType;
    public String FProfile;
    public boolean miniApp;
    /** The extension (Ext) as JSON. */
    public String extraParam;
    public boolean isEnableHybrid;
    public HybridInfo hybridInfo;
    public int foldOpenType;
    /** How the app's pages open from messages: 2 is the bottom drawer. */
    public int mobileMsgShowStyle;
    public int seq;
    public int gseq;
    public int cseq;
    public String tagName;
    public Integer tagId;
    public boolean isNew;
    public boolean hasNotice;
    /**
     * Filled directly by Gson when the JSON already has an infoUrls array, otherwise decoded from
     * infoUrlJson.
     */
    public String[] infoUrls;
    public String[] infoCaseUrls;

    /**
     * Cache of the decoded extraParam, filled by getExtraParam or setExt; transient, so it is not
     * part of the serialized form.
     */
    private transient Ext ext;

    /**
     * Reads an app of the server's JSON; null for null.
     */
    public static PortalModel parse(JSONObject jo) {
        // A null object gives a null model rather than an exception.
        if (jo == null) {
            return null;
        }
        // Gson matches JSON keys to field names; keys with no matching field are ignored and
        // missing keys keep the field initializers.
        PortalModel model = GsonHelper.getGson().fromJson(jo.toString(), PortalModel.class);
        // Decodes the image list only when Gson gave no infoUrls array but did give its JSON text.
        // For example, infoUrlJson ["a","b"] gives infoUrls {"a","b"}, while an existing infoUrls
        // array is left untouched.
        if (model.infoUrls == null && !TextUtils.isEmpty(model.infoUrlJson)) {
            model.setInfoUrlJson(model.infoUrlJson);
        }
        return model;
    }

    public String toJson() {
        return GsonHelper.getGson().toJson(this);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppEnName() {
        return appEnName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppNote() {
        return appNote;
    }

    public void setAppNote(String appNote) {
        this.appNote = appNote;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getAppActionMode() {
        return appActionMode;
    }

    public void setAppActionMode(int appActionMode) {
        this.appActionMode = appActionMode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppDldURL() {
        return appDldURL;
    }

    public void setAppDldURL(String appDldURL) {
        this.appDldURL = appDldURL;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public void setDetailURL(String detailURL) {
        this.detailURL = detailURL;
    }

    public void setExpUrl(String expUrl) {
        this.expUrl = expUrl;
    }

    public String getAppClientVersion() {
        return appClientVersion;
    }

    public void setAppClientVersion(String appClientVersion) {
        this.appClientVersion = appClientVersion;
    }

    public String getAppClientSchema() {
        return appClientSchema;
    }

    public void setVersionUpdateTime(String versionUpdateTime) {
        this.versionUpdateTime = versionUpdateTime;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Integer getPortalType() {
        return portalType;
    }

    /**
     * Takes a primitive, so this setter can never store null even though the field is an Integer.
     */
    public void setPortalType(int portalType) {
        this.portalType = portalType;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The tags, stored comma-separated.
     */
    public String[] getTags() {
        // Null or empty gives null, not an empty array. For example, "a,b" gives {"a","b"}, "a,,b"
        // gives {"a","","b"}, and String.split drops trailing empty entries, so "a," gives {"a"}.
        return TextUtils.isEmpty(tagsStr) ? null : tagsStr.split(",");
    }

    public void setTagsStr(String tagsStr) {
        this.tagsStr = tagsStr;
    }

    /**
     * The introduction's images, a JSON array of urls; unreadable JSON leaves them unset.
     */
    public void setInfoUrlJson(String infoUrlJson) {
        // The raw text is stored before decoding, so it is kept even when the decoding below
        // fails.
        this.infoUrlJson = infoUrlJson;
        if (TextUtils.isEmpty(infoUrlJson)) {
            // Clears the old images, so an empty string never leaves the previous list in place.
            infoUrls = null;
            return;
        }
        try {
            infoUrls = GsonHelper.getGson().fromJson(infoUrlJson, String[].class);
        } catch (JsonSyntaxException e) {
            // Malformed text leaves infoUrls null while infoUrlJson still holds that text.
            infoUrls = null;
        }
    }

    /**
     * The id of a built-in drawable to show instead of the logo; null when the logo is used.
     */
    public String getDefaultDrawableId() {
        return defaultDrawableId;
    }

    public int getAddSourceType() {
        return addSourceType;
    }

    public void setAddSourceType(int addSourceType) {
        this.addSourceType = addSourceType;
    }

    public int getShareUnreadCount() {
        return shareUnreadCount;
    }

    public int getSharePublicStatuses() {
        return sharePublicStatuses;
    }

    /**
     * The extension read from {@link #extraParam}; null without one or when it is unreadable.
     */
    public Ext getExtraParam() {
        // Decodes only while nothing is cached. After ext is set it is returned as it is, even if
        // extraParam changes later. A failed decode leaves ext null, so it is tried again on the
        // next call.
        if (ext == null && !TextUtils.isEmpty(extraParam)) {
            try {
                ext = GsonHelper.getGson().fromJson(extraParam, Ext.class);
            } catch (JsonSyntaxException e) {
                ext = null;
            }
        }
        return ext;
    }

    /**
     * Replaces the cache without touching extraParam, so after the object is serialized and read
     * back, getExtraParam decodes extraParam again.
     */
    public void setExt(Ext ext) {
        this.ext = ext;
    }

    /**
     * Per-app settings of the page container.
     */
    public static class Ext implements IProguardKeeper, Serializable {
        private static final long serialVersionUID = 1L;

        /** "0" hides the title bar. */
        public String navbarFlag;
        /** "1" keeps the web cache. */
        public String iswebcache;
        public int foldOpenType;
        public String sensitiveFlag;
        public String verifyInterval;
        /** Sharing to other apps is allowed unless this is missing, empty or "0". */
        public String canShare;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Ext)) {
                return false;
            }
            Ext other = (Ext) o;
            // Compares all six fields, and hashCode hashes the same six, so equal extensions
            // always share a hash code.
            return foldOpenType == other.foldOpenType && Objects.equals(navbarFlag, other.navbarFlag)
                    && Objects.equals(iswebcache, other.iswebcache)
                    && Objects.equals(sensitiveFlag, other.sensitiveFlag)
                    && Objects.equals(verifyInterval, other.verifyInterval)
                    && Objects.equals(canShare, other.canShare);
        }

        @Override
        public int hashCode() {
            return Objects.hash(navbarFlag, iswebcache, foldOpenType, sensitiveFlag, verifyInterval, canShare);
        }

        @Override
        public String toString() {
            // The extension's fields as JSON text, in the form extraParam holds for getExtraParam
            // to read.
            return GsonHelper.getGson().toJson(this);
        }
    }
}
