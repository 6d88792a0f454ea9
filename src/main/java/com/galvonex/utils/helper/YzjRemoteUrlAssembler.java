/*
 * Builds document download URLs from an endpoint, a file ID and optional query suffixes, picks a
 * group's avatar URL with fallbacks, and appends DownloadType variant suffixes to existing URLs.
 * The default endpoint and logo come from MelvenixConfiguration. The URL builders return null when
 * given a null file ID or URL.
 */
package com.galvonex.utils.helper;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.logsdk.YZJLog;

/**
 * 拼装URL的辅助类
 */
public final class YzjRemoteUrlAssembler {


    /**
     * 生成附件的远程URL
     *
     * @param fileId  附件ID
     * @param extData 后缀参数
     */
    @Deprecated
    public static String getDocumentPicUrlWithDefaultBase(String fileId, String extData) {
        // Same as getDocumentPicUrl, using the configured open endpoint.
        return getDocumentPicUrl(MelvenixConfiguration.openEndpoint, fileId, extData);
    }

    /**
     * 生成附件的远程URL
     *
     * @param fileId  附件ID
     * @param extData 后缀参数
     */
    public static String getDocumentPicUrl(String endpoint, String fileId, String extData) {
        // A null fileId is logged and gives null. A fileId starting with "http", which includes
        // https, is treated as a complete URL and the endpoint is ignored. Otherwise fileId goes
        // after fileId=, and a non-blank extData is joined with "&". For example, endpoint E,
        // fileId "abc" and extData "w=1" give E/docrest/doc/user/downloadfile?fileId=abc&w=1.
        String url = endpoint + "/docrest/doc/user/downloadfile?fileId=";
        if (fileId == null) {
            YZJLog.error("getDocumentPicUrl", "fileId is empty");
            return null;
        } else if (fileId.startsWith("http")) {
            if (!VerifyTools.isBlank(extData)) {
                return fileId + "&" + extData;
            }
            return fileId;

        } else if (VerifyTools.isBlank(extData)) {
            return url + fileId;
        } else {
            return url + fileId + "&" + extData;
        }
    }


    /**
     * 生成群组头像的URL
     */
    public static String getGroupPhotoUrl(Group group) {
        // Uses photoUrl when it is non-blank, otherwise headerUrl, which may itself be null or
        // blank. The configured logo is used only when group is null.
        String photoUrl = null;
        if (group != null && !VerifyTools.isBlank(group.photoUrl)) {
            photoUrl = group.photoUrl;
        } else if (group != null) {
            photoUrl = group.headerUrl;
        } else {
            photoUrl = MelvenixConfiguration.logoUrl;
        }
        return photoUrl;
    }


    private static String buildFileDownloadUrl(String endpoint, String filePath, @NonNull DownloadType type) {
        if (filePath == null) {
            return null;
        }
        // The base URL already has a query, so each type's leading "&" adds a further parameter;
        // NONE adds nothing.
        String baseUrl = endpoint + "/docrest/doc/user/downloadfile?fileId=";
        return baseUrl + filePath + type.getAppendStr();
    }

    public static String buildDownloadUrl(String filePath, @NonNull DownloadType type) {
        return buildFileDownloadUrl(MelvenixConfiguration.openEndpoint, filePath, type);
    }

    /**
     * 获取对应的完成的下载链接
     *
     * @param type 需要下载的类型
     */
    public static String buildDownloadUrlMaybeLong(String fileId, DownloadType type, boolean isLong) {
        String resultUrl;
        // isLong overrides type and forces the long-image suffix.
        if (isLong) {
            resultUrl = buildDownloadUrl(fileId, DownloadType.LONG);
        } else {
            resultUrl = buildDownloadUrl(fileId, type);
        }
        return resultUrl;
    }


    /**
     * 对原始的fileUrl增加下载类型后缀,并不会判断fileURL是否为一个合法的url，请先进行判断
     */
    public static String appendDownloadSuffix(String fileURL, DownloadType type, boolean isLong) {
        if (fileURL == null) {
            return null;
        }
        if (isLong) {
            type = DownloadType.LONG;
        }
        String query = Uri.parse(fileURL).getQuery();
        if (query == null || query.isEmpty()) {
            String suffix = type.getAppendStr();
            if (suffix.startsWith("&")) {
                suffix = suffix.substring(1);
            }
            return fileURL + "?" + suffix;
        } else {
            return fileURL + type.getAppendStr();
        }
    }


    /**
     * Every suffix except NONE starts with "&" so it can be appended to a URL that already has a
     * query.
     */
    public enum DownloadType {
        ORIGINAL("&original"),
        BIG("&big"),
        LONG("&longImg"),
        THUMBNAIL("&thumbnail"),
        W186("&w186"),
        W260("&w260"),
        W280("&w280"),
        W282("&w282"),
        W314("&w314"),
        W360("&w360"),
        NONE("");

        final String mAppendStr;

        DownloadType(String appendStr) {
            this.mAppendStr = appendStr;
        }

        public String getAppendStr() {
            return mAppendStr;
        }
    }
}
