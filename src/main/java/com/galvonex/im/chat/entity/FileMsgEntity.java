/*
 * Holds file attachment metadata parsed from a message's paramJson. The RecMessageItem constructor
 * copies base fields from the item and calls parseParam when paramJson is non-null; subclasses
 * that override parseParam, such as ImageMsgEntity, have their override run from here.
 * parseVideoParam is a separate entry point that fills the same fields from a different key set.
 * isFileValid and isOriginalEmoji derive their answers from the parsed values.
 */
package com.galvonex.im.chat.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.oppobiz.file.validity.FileValidHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMsgEntity extends RecMessageItem {
    public boolean isEncrypted;// 是否加密标记
    public String fileId;// 文件Id
    public String name;// 文件名称
    public String size;// 文件大小
    public String previewId;// 文件预览Id

    public String ext;// 文件后缀icon
    public String uploadDate;// 上传时间
    /**
     * 大图消息，emojiType的值为：original 、emoji
     */
    public String emojiType;// 是否原图标记
    public String folderId;// 文件目录id
    public String folderName;//文件目录名称
    public int picHeight;//图片高
    public int picWidth;//图片宽
    /**
     * Read with optLong, so a missing key leaves 0, which isFileValid treats as having no expiry
     * time.
     */
    public long expireDate;//过期时间
    /**
     * Consulted by isFileValid only when expireDate is not positive.
     */
    public boolean localValid = true;
    @Deprecated
    public boolean remoteValid = true;
    public boolean localFileExist = false;
    //desc 加密云盘文件分享相关
    public String eid;

    /**
     * A positive expireDate hands the answer to FileValidHelper.isFileNotValid with that time;
     * otherwise the result is localValid, which stays true unless a caller changes it.
     */
    public boolean isFileValid() {
        if (expireDate > 0) {
            return FileValidHelper.isFileNotValid(expireDate);
        }
        return localValid;
    }

    @Override
    public boolean isOriginalEmoji() {
        // Calling equalsIgnoreCase on the literal keeps null fields false instead of throwing;
        // emojiType emoji with ext GIF still returns true through the case-insensitive ext check.
        return "original".equalsIgnoreCase(emojiType)
                || "gif".equalsIgnoreCase(ext);
    }

    public FileMsgEntity() {
    }

    public FileMsgEntity(RecMessageItem item) {
        super(item);
        this.content = item.content;
        this.direction = item.direction;
        this.fromClientId = item.fromClientId;
        this.fromUserId = item.fromUserId;
        this.msgId = item.msgId;
        this.msgLen = item.msgLen;
        this.msgType = item.msgType;
        this.nickname = item.nickname;
        this.sendTime = item.sendTime;
        this.sourceMsgId = item.sourceMsgId;
        this.status = item.status;
        this.paramJson = item.paramJson;
        this.ftype = item.ftype;
        this.notifyDesc = item.notifyDesc;
        this.notifyType = item.notifyType;
        this.notifyStatus = item.notifyStatus;
        this.important = item.important;
        this.unReadUserCount = item.unReadUserCount;
        this.clientMsgId = item.clientMsgId;
        this.groupId = item.groupId;
        this.isImg = item.isImg;
        this.isGif = item.isGif;
        this.syncFlag = item.syncFlag;
        this.isMiddle = item.isMiddle;
        this.localPath = item.localPath;
        if (this.paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        // Empty or literal null paramJson leaves every field as it was.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(paramJson);
            isEncrypted = jsonObject.optBoolean("isEncrypted");
            fileId = jsonObject.optString("file_id");
            name = jsonObject.optString("name");
            uploadDate = jsonObject.optString("uploadDate");
            ext = jsonObject.optString("ext");
            size = jsonObject.optString("size");
            previewId = jsonObject.optString("previewId");
            emojiType = jsonObject.optString("emojiType");
            folderId = jsonObject.optString("folderId");
            folderName = jsonObject.optString("folderName");
            picHeight = jsonObject.optInt("picHeight");
            picWidth = jsonObject.optInt("picWidth");
            expireDate = jsonObject.optLong("expireDate");

            eid = jsonObject.optString("eid");
        } catch (JSONException e) {
            // Only building the JSONObject can throw here; a failure is logged and no field is
            // assigned.
            YZJLog.errorException(e);
        }
    }

    /**
     * Fills the same fields from a video-style payload: header becomes name, sendTime becomes
     * uploadDate, icon becomes ext, msgLen is read as well, and isEncrypted is left as it was.
     */
    public void parseVideoParam() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(paramJson);
            name = jsonObject.optString("header");
            uploadDate = jsonObject.optString("sendTime");
            ext = jsonObject.optString("icon");
            size = jsonObject.optString("size");
            previewId = jsonObject.optString("previewId");
            emojiType = jsonObject.optString("emojiType");
            folderId = jsonObject.optString("folderId");
            folderName = jsonObject.optString("folderName");
            picHeight = jsonObject.optInt("picHeight");
            picWidth = jsonObject.optInt("picWidth");
            expireDate = jsonObject.optLong("expireDate");

            eid = jsonObject.optString("eid");
            msgLen = jsonObject.optInt("msgLen");

            // fileId comes from the fileid query parameter of the uri key; a uri whose query is
            // fileid=abc gives abc, and a uri without that parameter gives null.
            fileId = Uri.parse(jsonObject.optString("uri")).getQueryParameter("fileid");

        } catch (JSONException e) {
            YZJLog.errorException(e);
        }
    }
}
