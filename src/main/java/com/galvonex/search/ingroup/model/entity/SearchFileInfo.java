/*
 * Holds one file record from the group file list response and turns it into a SearchInfo shaped
 * like a file message, so file records can be shown with ordinary message search results. Gson
 * fills the private fields, or the setters do, and transformToSearchInfo reads them all. The
 * person, the message item and the message's JSON parameters are all built from this one record.
 * Directory records produce no result.
 */
package com.galvonex.search.ingroup.model.entity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.search.entity.SearchInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索文件用的实体类。
 */
public class SearchFileInfo implements Serializable {
    private long createTime;
    private String userName;
    private String userId;
    /**
     * Public with no accessor; when true, transformToSearchInfo returns null and
     * SearchGroupLastedFileRequest drops the record.
     */
    public boolean isDir;
    private String messageId;
    private String fileExt;
    private String fileId;
    /**
     * An int byte count that is written unchanged as "size" in the message parameters.
     */
    private int length;
    private String fileName;
    private int folderId;


    public long getCreateTime() {
        return createTime;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFolderId() {
        return folderId;
    }

    public int getLength() {
        return length;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 将文件信息转换为文件消息形式的搜索结果，目录返回 null。
     */
    public SearchInfo transformToSearchInfo() {
        // A null return is the signal for the parse loop in SearchGroupLastedFileRequest to skip
        // this entry, so three records with one directory yield two results.
        if (isDir) {
            return null;
        }
        SearchInfo info = new SearchInfo();
        // The person comes only from the record's own userId and userName, with no lookup, so the
        // shown name is whatever the server sent.
        PersonDetail personDetail = new PersonDetail();
        personDetail.id = userId;
        personDetail.name = userName;
        info.person = personDetail;

        RecMessageItem recMessageItem = new RecMessageItem();
        recMessageItem.msgId = messageId;
        recMessageItem.content = fileName;
        recMessageItem.fromUserId = userId;
        // sendTime and uploadDate both come from createTime through TimeUtil.formatDateTime, so
        // the two always agree.
        recMessageItem.sendTime = TimeUtil.formatDateTime(createTime);
        // The same ftype 9527 is also written into the JSON below, so a change here needs the same
        // change there.
        recMessageItem.msgType = 8;
        recMessageItem.ftype = 9527;


        // If a put throws, the empty catch keeps going, and paramJson still gets every key written
        // before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("ext", fileExt);
            object.put("name", fileName);
            object.put("size", length);
            object.put("file_id", fileId);
            object.put("isEncrypted", false);
            object.put("ftype", 9527);
            object.put("uploadDate", TimeUtil.formatDateTime(createTime));
        } catch (JSONException e) {
        }
        recMessageItem.paramJson = object.toString();
        recMessageItem.parseParam();
        info.message = recMessageItem;
        return info;
    }
}
