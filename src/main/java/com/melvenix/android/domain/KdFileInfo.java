/*
 * Wraps one file record for display, download and sharing. It holds a FileInfo with the basic
 * fields, an optional FileDetail attached later through updateFileDetail, and view-side flags such
 * as read state, download permission and highlight spans. Most getters read the FileDetail first
 * when it is present and has a usable value, then fall back to the FileInfo, and return "", 0, -1
 * or false when neither exists. File names pass through toSystemEnableName so they stay near
 * MAX_NAME_LENGTH while keeping their extension. The JSON constructors can leave the FileInfo
 * null, which is why most FileInfo-backed accessors check it first.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.StringUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.json.GsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KdFileInfo implements Serializable, IKdFileInfo {
    /**
     * Path appended to the foundation base URL in getDownloadUrl; the query string then carries
     * the file id and the network id.
     */
    public static final String InterfaceUrl = "/docrest/doc/user/downloadfile";
    /**
     * Character limit that toSystemEnableName applies to the part of a name before its extension.
     */
    private static final int MAX_NAME_LENGTH = 50;

    /**
     * Basic record behind most getters and setters; it is null after a failed parse in the
     * JSONObject and String constructors.
     */
    private FileInfo mFileInfo;
    /**
     * Richer record that, once set through updateFileDetail, overrides FileInfo values in
     * getFileName, getFileExt, getFileLength and getOwnerId, and alone supplies the app id, lapp
     * name, share URL and preview URL.
     */
    private FileDetail mFileDetail;
    private boolean isPictureFile;

    private boolean mIsRead = true;
    private String mGroupId = "";
    /**
     * Returned by getDownloadUrl only when the file has no file id; otherwise the URL is built
     * from the id.
     */
    private String mDownloadUrl = "";
    private String mFileType = "";
    private String mCookie = "";

    private List<String> mHighLightSpan;
    private boolean canDownload;

    private YunFileBean mYunFile;
    private int mNameRepeatValue;
    private String artifactId = "";
    private boolean mDisallowMove;//不能移动操作
    private String mInterceptDownloadReferer;
    private String mSourceName;
    public boolean isFromFloat;
    private String deliverableActionSource = "";

    public KdFileInfo() {
        mFileInfo = new FileInfo();
    }

    public KdFileInfo(FileInfo info) {
        mFileInfo = info;
    }

    /**
     * A Gson failure is swallowed and leaves mFileInfo null, so the null-checking getters return
     * their defaults instead of throwing.
     */
    public KdFileInfo(JSONObject object) {
        try {
            mFileInfo = GsonUtils.fromJson(object.toString(), FileInfo.class);
        } catch (Exception e) {
            mFileInfo = null;
        }
    }

    public KdFileInfo(String json) {
        try {
            mFileInfo = GsonUtils.fromJson(json, FileInfo.class);
        } catch (Exception e) {
            mFileInfo = null;
        }
    }

    public KdFileInfo(String fileId, String fileName, String fileExt, long length,
                      String uploadTime) {
        mFileInfo = new FileInfo();
        mFileInfo.fileId = fileId;
        mFileInfo.fileName = fileName;
        mFileInfo.fileExt = fileExt;
        mFileInfo.length = length;
        mFileInfo.uploadTime = uploadTime;
    }

    public KdFileInfo(String fileId, String fileName, String fileExt, long length,
                      String uploadTime, String fromUserId) {
        mFileInfo = new FileInfo();
        mFileInfo.fileId = fileId;
        mFileInfo.fileName = fileName;
        mFileInfo.fileExt = fileExt;
        mFileInfo.length = length;
        mFileInfo.uploadTime = uploadTime;
        mFileInfo.fromUserId = fromUserId;
    }

    public KdFileInfo(String fileId, String fileName, String fileExt, long length,
                      String uploadTime, boolean isDir) {
        mFileInfo = new FileInfo();
        mFileInfo.fileId = fileId;
        mFileInfo.fileName = fileName;
        mFileInfo.fileExt = fileExt;
        mFileInfo.length = length;
        mFileInfo.uploadTime = uploadTime;
        mFileInfo.isDir = isDir;
    }

    /**
     * Builds an instance from a message's file JSON, storing userId as fromUserId and attaching
     * msgId and groupId. A blank input, or text that is not a JSON object, yields an empty
     * instance with a fresh FileInfo.
     */
    public static KdFileInfo parseFileJson(String json, String userId, String msgId, String groupId) {
        KdFileInfo fileInfo = new KdFileInfo();
        if (StringUtils.isBlank(json)) {
            return fileInfo;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys take the opt defaults: "" for strings, false for the flag and 0 for the
            // expiry.
            boolean isEncrypted = jsonObject.optBoolean("isEncrypted");
            String fileId = jsonObject.optString("file_id");
            String fileName = jsonObject.optString("name");
            String uploadTime = jsonObject.optString("uploadDate");
            String fileExt = jsonObject.optString("ext");
            // The size arrives as a string, so it is parsed separately below.
            String fileLenth = jsonObject.optString("size");
            long expireDate = jsonObject.optLong("expireDate");
            String eid = jsonObject.optString("eid");

            // A size that is not a plain integer becomes 0 instead of failing the whole parse:
            // "2048" gives 2048, while "2 KB" gives 0.
            long length = 0;
            if (!TextUtils.isEmpty(fileLenth)) {
                try {
                    length = Long.parseLong(fileLenth);
                } catch (Exception e) {
                    length = 0;
                }
            }
            fileInfo = new KdFileInfo(fileId, fileName, fileExt, length, uploadTime, userId);
            fileInfo.setGroupId(groupId);
            fileInfo.setMsgId(msgId);
            fileInfo.setEid(eid);
            fileInfo.setExpireDate(expireDate);
            fileInfo.setEncrypted(isEncrypted);
        } catch (JSONException e) {

        }
        return fileInfo;
    }

    /**
     * Shortens names longer than MAX_NAME_LENGTH while keeping the extension. A 60-character name
     * whose last dot is at index 56 becomes its first 50 characters plus ".pdf", 54 characters in
     * all. If the last dot sits at index 50 or earlier, the name is returned whole even when it is
     * longer than 50. A name without a dot is simply cut to 50 characters, and null becomes "".
     */
    private String toSystemEnableName(String fileName) {
        if (fileName == null) {
            return "";
        }
        if (fileName.length() <= MAX_NAME_LENGTH) {
            return fileName;
        }
        int index = fileName.lastIndexOf(".");
        if (index >= 0 && index < fileName.length()) {
            if (index <= MAX_NAME_LENGTH) {
                return fileName;
            } else {
                String name = fileName.substring(0, MAX_NAME_LENGTH)
                        + fileName.substring(index, fileName.length());
                return name;
            }
        }
        return fileName.substring(0, MAX_NAME_LENGTH);
    }

    /**
     * 比较文件状态
     *
     * @param fileInfo
     * @return true:相同
     */
    public boolean equalGroupFileStatus(KdFileInfo fileInfo) {
        // Compares the values the getters return, so FileDetail overrides on either side take
        // part. The argument must be non-null, and two entries match only when name, id, upload
        // date, owner name and length all agree.
        boolean isEqual = TextUtils.equals(getFileName(), fileInfo.getFileName())
                && TextUtils.equals(getFileId(), fileInfo.getFileId())
                && TextUtils.equals(getUploadDate(), fileInfo.getUploadDate())
                && TextUtils.equals(getOwnerName(), fileInfo.getOwnerName())
                && getFileLength() == fileInfo.getFileLength();
        return isEqual;
    }

    public String getAppId() {
        String appId = "";
        if (mFileDetail != null) {
            appId = mFileDetail.appId;
        }
        return appId;
    }

    public String getArtifactId() {
        return artifactId == null ? "" : artifactId;
    }

    public String getCookie() {
        return mCookie;
    }

    public String getDeliverableActionSource() {
        return deliverableActionSource == null ? "" : deliverableActionSource;
    }

    /**
     * 按以下顺序获取文件名 mFileInfo.fileName -> mFileDetail.fileName ->
     * mFileInfo.fileName
     *
     * @return
     */
    public String getDownloadFileNameCompat() {
        String fileName = "";
        if (mFileInfo != null && !StringUtils.isBlank(mFileInfo.fileName)) {
            fileName = toSystemEnableName(mFileInfo.fileName);
        }
        if (TextUtils.isEmpty(fileName) && mFileDetail != null
                && !StringUtils.isBlank(mFileDetail.fileName)) {
            fileName = toSystemEnableName(mFileDetail.fileName);
        }
        // Reached when both names came out empty. A null FileInfo name becomes "" here, while a
        // whitespace-only one is taken as is.
        if (TextUtils.isEmpty(fileName) && mFileInfo != null) {
            fileName = toSystemEnableName(mFileInfo.fileName);
        }

        // The FileInfo extension is appended after truncation unless the name already ends with
        // it: "report" with ext "pdf" gives "report.pdf", and "report.pdf" stays unchanged. Only
        // FileInfo's extension is checked, not one that getFileExt may take from FileDetail.
        if (mFileInfo != null && !TextUtils.isEmpty(mFileInfo.fileExt)
                && !TextUtils.isEmpty(fileName)
                && !fileName.endsWith("." + mFileInfo.fileExt)) {
            fileName = fileName + "." + mFileInfo.fileExt;
        }

        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        return "";
    }

    /**
     * Files with an id always get a freshly built URL pointing at InterfaceUrl, with the current
     * network id from UserPrefs. A URL stored through setDownloadUrl is returned only when the id
     * is empty.
     */
    public String getDownloadUrl() {
        if (StringUtils.isEmpty(getFileId())) {
            return mDownloadUrl;
        } else {
            return String.format(YzjFoundationEnv.getBaseUrl() + InterfaceUrl
                            + "?fileId=%s&networkId=%s", getFileId(),
                    UserPrefs.getNetworkId());
        }
    }

    public String getEid() {
        return mFileInfo != null ? mFileInfo.eid : "";
    }

    public long getExpireDate() {
        return mFileInfo != null ? mFileInfo.expireDate : 0;
    }

    public int getFType() {
        return mFileInfo != null ? mFileInfo.fType : -1;
    }

    public String getFatherId() {
        return mFileInfo != null ? mFileInfo.fatherId : "";
    }

    public FileDetail getFileDetail() {
        return mFileDetail;
    }

    /**
     * FileDetail's extension wins unless it is blank or "tmp"; in those cases FileInfo's extension
     * is returned.
     */
    public String getFileExt() {
        if (mFileDetail != null) {
            if (!StringUtils.isBlank(mFileDetail.fileExt)
                    && !"tmp".equals(mFileDetail.fileExt)) {
                return mFileDetail.fileExt;
            }
        }

        if (mFileInfo != null) {
            return mFileInfo.fileExt;
        }
        return "";
    }

    public String getFileId() {
        return mFileInfo != null ? mFileInfo.fileId : "";
    }

    public FileInfo getFileInfo() {
        return mFileInfo;
    }

    /**
     * A FileDetail length of 0 counts as unknown, so the FileInfo length is used instead.
     */
    public long getFileLength() {
        if (mFileDetail != null && 0 != mFileDetail.fileLength) {
            return mFileDetail.fileLength;
        } else {
            return mFileInfo != null ? mFileInfo.length : 0;
        }
    }

    /**
     * 返回顺序 mFileDetails. （fileName） -> mFileInfo.fileName
     *
     * @return
     */
    public String getFileName() {
        // Both sources are shortened by toSystemEnableName, so the result can differ from the
        // stored name.
        if (mFileDetail != null && !StringUtils.isBlank(mFileDetail.fileName)) {
            return toSystemEnableName(mFileDetail.fileName);
        } else if (mFileInfo != null) {
            return toSystemEnableName(mFileInfo.fileName);
        }
        return "";
    }

    public int getFileNameRepeatValue() {
        return mNameRepeatValue;
    }

    public String getFileShareUrl() {
        if (mFileDetail != null) {
            return mFileDetail.shareURL;
        } else {
            return "";
        }
    }

    public String getFileType() {
        return mFileType;
    }

    public String getFolderId() {
        return mFileInfo != null ? mFileInfo.folderId : "";
    }

    public String getFolderName() {
        return mFileInfo != null ? mFileInfo.folderName : "";
    }

    public String getFromUserId() {
        return mFileInfo != null ? mFileInfo.fromUserId : "";
    }

    public String getGroupId() {
        return mGroupId;
    }

    public List<String> getHighLightSpan() {
        return mHighLightSpan;
    }

    public String getInterceptDownloadReferer() {
        return mInterceptDownloadReferer;
    }

    public String getLappName() {
        String lappName = "";
        if (mFileDetail != null) {
            lappName = mFileDetail.lappName;
        }
        return lappName;
    }

    public String getMd5() {
        return mFileInfo != null ? mFileInfo.md5 : "";
    }

    public String getMsgId() {
        return mFileInfo != null ? mFileInfo.messageId : "";
    }

    /**
     * Once a FileDetail is attached, its ownerId is returned as is, even if blank. Only without a
     * detail does it fall back from FileInfo's ownerId to its userId.
     */
    public String getOwnerId() {
        String ownerId = "";
        if (null != mFileDetail) {
            ownerId = mFileDetail.ownerId;
        } else if (null != mFileInfo) {
            if (!StringUtils.isBlank(mFileInfo.ownerId)) {
                ownerId = mFileInfo.ownerId;
            } else {
                ownerId = mFileInfo.userId;
            }
        }
        return ownerId;
    }

    /**
     * Reads only FileInfo, preferring ownerName and falling back to userName when that is blank.
     */
    public String getOwnerName() {
        String personName = "";
        if (null != mFileInfo) {
            if (!StringUtils.isBlank(mFileInfo.ownerName)) {
                personName = mFileInfo.ownerName;
            } else {
                personName = mFileInfo.userName;
            }
        }
        return personName;
    }

    public String getPreviewUrl() {
        if (mFileDetail != null) {
            return mFileDetail.previewURL;
        } else {
            return "";
        }
    }

    public String getSourceName() {
        return mSourceName;
    }

    public String getTpFileId() {
        return mFileInfo != null ? mFileInfo.tpFileId : "";
    }

    /**
     * Takes the third-party id first, and the plain file id when tpFileId is empty.
     */
    public String getTpOrFileId() {
        String tpOrFileId = "";
        if (null != mFileInfo) {
            if (!StringUtils.isEmpty(mFileInfo.tpFileId)) {
                tpOrFileId = mFileInfo.tpFileId;
            } else {
                tpOrFileId = mFileInfo.fileId;
            }
        }
        return tpOrFileId;
    }

    public String getUploadDate() {
        return mFileInfo != null ? mFileInfo.uploadTime : "";
    }

    public int getVideoDuration() {
        return mFileInfo != null ? mFileInfo.timeLen : 0;
    }

    public String getVideoPreviewId() {
        return mFileInfo != null ? mFileInfo.previewId : "";
    }

    public YunFileBean getYunFile() {
        return mYunFile;
    }

    /**
     * True whenever a file id is present; this is the same test getDownloadUrl uses to decide
     * whether to build its URL.
     */
    public boolean isBelongKingdeeFile() {
        return !StringUtils.isEmpty(getFileId());
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public boolean isDisallowMove() {
        return mDisallowMove;
    }

    /**
     * Reported from either the explicit flag or a bizkey of "secretdoc", so clearing the flag
     * alone does not make a secretdoc file unencrypted.
     */
    public boolean isEncrypted() {
        return mFileInfo != null && (mFileInfo.isEncrypted || TextUtils.equals(mFileInfo.bizkey, "secretdoc"));
    }

    public boolean isFolder() {
        return mFileInfo != null ? mFileInfo.isDir : false;
    }

    public boolean isPictureFile() {
        return isPictureFile;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public boolean isReadOnly() {
        return mFileInfo != null ? mFileInfo.isReadOnly : false;
    }

    public boolean isSmartDoc() {
        //是智能文档
        return mFileInfo != null ? TextUtils.equals(mFileInfo.bizkey, "smartdoc") : false;
    }

    /**
     * True only when both the file id and the third-party id are empty.
     */
    public boolean isThirdPartFile() {
        return (StringUtils.isEmpty(getFileId()) && StringUtils
                .isEmpty(getTpFileId()));
    }

    public boolean isYunFile() {
        return mYunFile != null;
    }

    public void setArtifactId(String artifactId) {
        this.artifactId = artifactId == null ? "" : artifactId;
    }

    /**
     * Writes the key that isEncrypted and isSmartDoc test against; mFileInfo must be non-null
     * here.
     */
    public void setBizKey(String bizKey) {
        mFileInfo.bizkey = bizKey;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    public void setDeliverableActionSource(String deliverableActionSource) {
        this.deliverableActionSource = deliverableActionSource == null ? "" : deliverableActionSource;
    }

    public void setDisallowMove(boolean disallowMove) {
        mDisallowMove = disallowMove;
    }

    public void setDownloadUrl(String donwloadUrl) {
        mDownloadUrl = donwloadUrl;
    }

    public void setEid(String eid) {
        if (mFileInfo != null) {
            mFileInfo.eid = eid;
        }
    }

    public void setEncrypted(boolean encrypted) {
        if (mFileInfo != null) {
            mFileInfo.isEncrypted = encrypted;
        }
    }

    public void setExpireDate(long expireDate) {
        if (mFileInfo != null) {
            mFileInfo.expireDate = expireDate;
        }
    }

    public void setFType(int fType) {
        if (mFileInfo != null) {
            mFileInfo.fType = fType;
        }
    }

    /**
     * The argument is auto-unboxed, so isFileDir must not be null while mFileInfo exists.
     */
    public void setFileDir(Boolean isFileDir) {
        if (mFileInfo != null) {
            mFileInfo.isDir = isFileDir;
        }
    }

    /**
     * Changes only FileInfo, so getFileExt keeps returning a usable FileDetail extension when one
     * exists.
     */
    public void setFileExt(String fileExt) {
        if (mFileInfo != null) {
            mFileInfo.fileExt = fileExt;
        }
    }

    public void setFileId(String fileId) {
        if (mFileInfo != null) {
            mFileInfo.fileId = fileId;
        }
    }

    /**
     * Written to both records so getFileLength reports the new value whichever record it reads.
     */
    public void setFileLength(long fileLength) {
        if (mFileDetail != null) {
            mFileDetail.fileLength = fileLength;
        }
        if (mFileInfo != null) {
            mFileInfo.length = fileLength;
        }
    }

    /**
     * Changes only FileInfo, so getFileName keeps showing a non-blank FileDetail name when one
     * exists.
     */
    public void setFileName(String fileName) {
        if (mFileInfo != null) {
            mFileInfo.fileName = fileName;
        }
    }

    public void setFileNameRepeatValue(int mNameRepeatValue) {
        this.mNameRepeatValue = mNameRepeatValue;
    }

    public void setFileOnlyRead(boolean isOnlyRead) {
        if (mFileInfo != null) {
            mFileInfo.isReadOnly = isOnlyRead;
        }
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    public void setFolderId(String folderId) {
        if (mFileInfo != null) {
            mFileInfo.folderId = folderId;
        }
    }

    public void setFolderName(String folderName) {
        if (mFileInfo != null) {
            mFileInfo.folderName = folderName;
        }
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setHighLightSpan(List<String> highLightSpan) {
        mHighLightSpan = highLightSpan;
    }

    public void setInterceptDownloadRefer(String mInterceptDownloadRefer) {
        mInterceptDownloadReferer = mInterceptDownloadRefer;
    }

    public void setIsRead(boolean isRead) {
        mIsRead = isRead;
    }

    public void setMd5(String md5) {
        if (mFileInfo != null) {
            mFileInfo.md5 = md5;
        }
    }

    public void setMsgId(String msgId) {
        if (mFileInfo != null) {
            mFileInfo.messageId = msgId;
        }
    }

    public void setOwnerId(String ownerId) {
        if (mFileInfo != null) {
            mFileInfo.ownerId = ownerId;
        }
    }

    public void setOwnerName(String ownerName) {
        if (mFileInfo != null) {
            mFileInfo.ownerName = ownerName;
        }
    }

    public void setPictureFile(boolean isPictureFile) {
        this.isPictureFile = isPictureFile;
    }

    public void setSourceName(String sourceName) {
        mSourceName = sourceName;
    }

    public void setTpFileId(String tpFileId) {
        if (mFileInfo != null) {
            mFileInfo.tpFileId = tpFileId;
        }
    }

    public void setUploadDate(String uploadDate) {
        if (mFileInfo != null) {
            mFileInfo.uploadTime = uploadDate;
        }
    }

    public void setYunFile(YunFileBean yunFile) {
        mYunFile = yunFile;
    }

    /**
     * Serializes only the FileInfo; FileDetail, group id, flags and other view state are left out,
     * and mFileInfo must be non-null.
     */
    public String toJson() {
        return mFileInfo.toJson();
    }

    @Override
    public String toString() {
        // Lists only the read state, group, download URL and type, not the file's identity.
        return "isread" + mIsRead + " groupid:" + mGroupId + " downloadurl:"
                + mDownloadUrl + " filetype:" + mFileType;
    }

    /**
     * A non-empty detail file id is copied into FileInfo, so getFileId, getDownloadUrl and the
     * id-based checks follow the detail. Passing null detaches the detail, and the getters fall
     * back to FileInfo.
     */
    public void updateFileDetail(FileDetail fileDetail) {
        mFileDetail = fileDetail;
        if (mFileDetail != null && !StringUtils.isEmpty(mFileDetail.fileId)) {
            setFileId(mFileDetail.fileId);
        }
    }
}
