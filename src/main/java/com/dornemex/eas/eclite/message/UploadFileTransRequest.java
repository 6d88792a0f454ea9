/*
 * Builds the parameters for reporting a chat file upload to the log service and returns the server
 * reply as a raw string. The parameters come from the first of four sources that applies: a
 * caller-filled originMap sent verbatim, a sent message item, a received message item, or values
 * set one by one through the setters. While building them, getParams writes the resolved group id
 * and business source path back into fields. The business path is derived from the group's cached
 * type, owner or peer. Because of this, setType and setGroupId should be called before
 * setBusinessFileSrcPath when relying on its fallback.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.common.util.AppUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.group.PersonLoader;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each constructor posts to the same endpoint; they differ only in which message item, if any,
 * getParams will read.
 */
public class UploadFileTransRequest extends Request<String> {
    public UploadFileTransRequest(Response.Listener<String> listener) {
        super(1, UrlUtils.getNormalServerUrl("/log-service/api/v1/im/fileTrans/upload"), listener);
    }

    /**
     * getParams checks sendMessageItem first, then recMessageItem, and falls back to the setter
     * fields only when both are null.
     */
    private RecMessageItem recMessageItem;
    private SendMessageItem sendMessageItem;

    public UploadFileTransRequest(SendMessageItem sendMessageItem, Response.Listener<String> listener) {
        super(1, UrlUtils.getNormalServerUrl("/log-service/api/v1/im/fileTrans/upload"), listener);
        this.sendMessageItem = sendMessageItem;
    }

    public UploadFileTransRequest(RecMessageItem recMessageItem, Response.Listener<String> listener) {
        super(1, UrlUtils.getNormalServerUrl("/log-service/api/v1/im/fileTrans/upload"), listener);
        this.recMessageItem = recMessageItem;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * Sent as the type parameter and also selects the business path fallback: 1 always gives an
     * empty path, 2 and 3 fall back to a fixed label when no group path is found, and other values
     * keep the empty group path.
     */
    private int type = 1;

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * When non-empty, getParams copies this map into the request as is and adds nothing else; null
     * or an empty map restores the normal building.
     */
    private Map<String, String> originMap = new HashMap<>();

    public Map<String, String> getOriginMap() {
        return originMap;
    }

    public void setOriginMap(Map<String, String> originMap) {
        this.originMap = originMap;
    }


    private String uploadTime;

    private String messageId;
    /**
     * Also read by the business path lookup; getParams overwrites it with the message item's group
     * id, or with "none" when that is empty.
     */
    private String groupId;
    private String fileSrcPath;
    private String fileBackupAdd;
    private String fileId;
    private String fileName;
    private String fileSize;
    private String ip;
    private String businessFileSrcPath;
    private String businessFileDestPath;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }


    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setFileSrcPath(String fileSrcPath) {
        this.fileSrcPath = fileSrcPath;
    }

    public String getFileSrcPath() {
        return fileSrcPath;
    }

    public void setFileBackupAdd(String fileBackupAdd) {
        this.fileBackupAdd = fileBackupAdd;
    }

    public String getFileBackupAdd() {
        return fileBackupAdd;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public String getBusinessFileSrcPath() {
        return businessFileSrcPath;
    }

    /**
     * An empty or null argument is replaced at once by the path derived from the current type and
     * groupId; if that result is still empty, getParams derives it again when building parameters.
     */
    public void setBusinessFileSrcPath(String businessFileSrcPath) {
        if (TextUtils.isEmpty(businessFileSrcPath)) {
            this.businessFileSrcPath = getBusinessFileSrcPathByGroupId();
        } else {
            this.businessFileSrcPath = businessFileSrcPath;
        }
    }

    private String getBusinessFileSrcPathByGroupId() {
        // Type 1 never carries a business path. For other types a non-empty group path is used;
        // otherwise types 2 and 3 get a fixed label, while a type such as 4 gets an empty string.
        if (type == 1) {
            return "";
        } else {
            String businessPath = getBusinessPathByGroupId();
            if (TextUtils.isEmpty(businessPath)) {
                if (type == 3 || type == 2) {
                    return "收藏";
                } else {
                    return businessPath;
                }
            } else {
                return businessPath;
            }
        }
    }

    /**
     * Picks a folder name from the group: an empty or "none" id gives an empty string and the file
     * transfer assistant session gives a fixed label. groupType 2 gives the id plus owner name,
     * e.g. "g1_Owner", or the bare id when no owner name is found. groupType 1 gives the peer's
     * job number and name, and anything else gives an empty string.
     */
    private String getBusinessPathByGroupId() {
        // The cache lookup runs before the id checks, so it is also called with an empty or "none"
        // id; its result is only used in the group type branches.
        Group group = Cache.loadGroupById(groupId);
        if (TextUtils.isEmpty(groupId) || "none".equals(groupId)) {
        } else if (ImUtils.isFileTransferAssistantSession(groupId)) {
            return "文件传输助手";
        } else if (group != null && group.groupType == 2) {
            String groupOwnerName = getGroupOwnerName(group);
            if (!TextUtils.isEmpty(groupOwnerName)) {
                return groupId + "_" + groupOwnerName;
            } else {
                return groupId;
            }
        } else if (group != null && group.groupType == 1) {
            // The peer is looked up by the group's own id, and a cache miss gives an empty string
            // rather than the id.
            PersonDetail personDetail = PersonLoader.INSTANCE.getCachedPerson(group.groupId);
            if (personDetail != null) {
                return personDetail.jobNo + "_" + personDetail.name;
            } else {
                return "";
            }
        } else {
            return "";
        }
        return "";
    }

    private String getFileIdByUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?") && url.contains("/")) {
            int lastIndexOf = url.lastIndexOf("?");
            int lastIndexOf1 = url.lastIndexOf("/");
            if (lastIndexOf > lastIndexOf1) {
                return url.substring(lastIndexOf1 + 1, lastIndexOf);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 获取群主名字
     */
    private String getGroupOwnerName(Group group) {
        // Returns the first manager's name, or an empty string when there are no manager ids, the
        // first id is empty, the person is not found, or parsing throws.
        if (group != null && !TextUtils.isEmpty(group.managerIds)) {
            try {
                List<String> ownLists = new ArrayList<>();
                String managerIds = group.managerIds;
                // managerIds is either JSON array text such as ["u1","u2"], where u1 is taken, or
                // a single plain id used whole.
                if (managerIds.contains("[")) {//JSONArray
                    JSONArray jsonArray = new JSONArray(managerIds);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ownLists.add(jsonArray.getString(i));
                    }
                } else {
                    ownLists = Collections.singletonList(managerIds);
                }
                if (!ownLists.isEmpty()) {
                    String ownId = ownLists.get(0);
                    if (!TextUtils.isEmpty(ownId)) {
                        PersonDetail personDetail = XTPersonDataHelper.getInstance().findGroupPerson(group, ownId);
                        if (personDetail != null) {
                            return personDetail.name;
                        } else {
                            return "";
                        }
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            } catch (Exception ex) {
                return "";
            }
        } else {
            return "";
        }
    }

    public String getBusinessFileDestPath() {
        return businessFileDestPath;
    }

    public void setBusinessFileDestPath(String businessFileDestPath) {
        this.businessFileDestPath = businessFileDestPath;
    }

    /**
     * The response body is handed back unchanged as the String result; callers interpret it
     * themselves.
     */
    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A pre-filled originMap wins outright: none of the values below are added to it.
        if (originMap != null && originMap.size() > 0) {
            params.putAll(originMap);
        } else {
            // If anything inside throws, such as malformed item JSON, the catch keeps whatever
            // keys were already put and those are returned.
            try {
                if (null != sendMessageItem) {
                    String file_id = "";
                    String name = "";
                    String size = "0";
                    String filePath = "";
                    // The param JSON supplies file id, name and size; name falls back to the
                    // content key and size to "0", and webpageUrl becomes the path.
                    if (!TextUtils.isEmpty(sendMessageItem.param)) {
                        JSONObject paramJson = new JSONObject(sendMessageItem.param);
                        file_id = paramJson.optString("file_id");//fileId
                        name = TextUtils.isEmpty(paramJson.optString("name")) ? paramJson.optString("content") : paramJson.optString("name");//文件名称
                        size = TextUtils.isEmpty(paramJson.optString("size")) ? "0" : paramJson.optString("size");
                        filePath = paramJson.optString("webpageUrl");//文件路径
                    }

                    // A non-empty local path overrides the webpageUrl read above.
                    if (!TextUtils.isEmpty(sendMessageItem.localPath)) {
                        filePath = sendMessageItem.localPath;
                    }

                    //刚开始默认值
                    params.put("userNo", Me.get().jobNo);
                    params.put("type", String.valueOf(type));
                    params.put("messageId", TextUtils.isEmpty(sendMessageItem.msgId) ? "none" : sendMessageItem.msgId);//eg:603434bb-db95-4b51-8fd5-86cc0c8b5253
                    // The field is written back because the business path lookup below reads it;
                    // an empty group id becomes "none", which that lookup treats as no group.
                    groupId = TextUtils.isEmpty(sendMessageItem.groupId) ? "none" : sendMessageItem.groupId;

                    params.put("fileSrcPath", filePath);
                    // 默认fileSrcPath
                    params.put("fileBackupAdd", filePath);
                    // Without a file_id in the JSON, the id is cut from the path, e.g.
                    // ".../abc123?sig=x" gives "abc123"; a plain local path without '?' gives an
                    // empty id.
                    params.put("fileId", TextUtils.isEmpty(file_id) ? getFileIdByUrl(filePath) : file_id);//eg:werwe-asdfa-fasdf-dasffa
                    params.put("fileName", name);//eg:1.png
                    params.put("fileSize", size);//eg：1234
                } else if (recMessageItem != null) {
                    String file_id = "";
                    String name = "";
                    String size = "0";
                    if (!TextUtils.isEmpty(recMessageItem.paramJson)) {
                        JSONObject paramJson = new JSONObject(recMessageItem.paramJson);
                        file_id = paramJson.optString("file_id");//fileId
                        name = TextUtils.isEmpty(paramJson.optString("name")) ? paramJson.optString("content") : paramJson.optString("name");//文件名称
                        size = TextUtils.isEmpty(paramJson.optString("size")) ? "0" : paramJson.optString("size");
                    }

                    //刚开始默认值
                    params.put("userNo", Me.get().jobNo);
                    params.put("type", String.valueOf(type));
                    params.put("messageId", TextUtils.isEmpty(recMessageItem.msgId) ? "none" : recMessageItem.msgId);//eg:603434bb-db95-4b51-8fd5-86cc0c8b5253
                    groupId = TextUtils.isEmpty(recMessageItem.groupId) ? "none" : recMessageItem.groupId;

                    params.put("fileSrcPath", recMessageItem.localPath);
                    // 默认fileSrcPath
                    params.put("fileBackupAdd", recMessageItem.localPath);
                    params.put("fileId", TextUtils.isEmpty(file_id) ? getFileIdByUrl(recMessageItem.localPath) : file_id);//eg:werwe-asdfa-fasdf-dasffa
                    params.put("fileName", name);//eg:1.png
                    params.put("fileSize", size);//eg：1234
                } else {
                    // Setter branch: messageId and groupId default to "none" when empty; the other
                    // values are sent exactly as set, null included.
                    params.put("userNo", Me.get().jobNo);
                    params.put("type", String.valueOf(type));
                    params.put("messageId", TextUtils.isEmpty(messageId) ? "none" : messageId);
                    groupId = TextUtils.isEmpty(groupId) ? "none" : groupId;
                    params.put("fileSrcPath", fileSrcPath);
                    params.put("fileBackupAdd", fileSrcPath);
                    params.put("fileId", TextUtils.isEmpty(fileId) ? getFileIdByUrl(fileSrcPath) : fileId);//eg:werwe-asdfa-fasdf-dasffa
                    params.put("fileName", fileName);//eg:1.png
                    params.put("fileSize", fileSize);//eg：1234
                }

                params.put("groupId", groupId);

                params.put("ip", ip);

                // Derived lazily and stored, so later getParams calls reuse a non-empty result; it
                // must run after groupId is settled above.
                if (TextUtils.isEmpty(businessFileSrcPath)) {
                    businessFileSrcPath = getBusinessFileSrcPathByGroupId();
                }
                params.put("businessFileSrcPath", businessFileSrcPath);
                // Destination path and upload time are sent only as set by the caller; nothing
                // derives them.
                params.put("businessFileDestPath", businessFileDestPath);
                params.put("uploadTime", uploadTime);
            } catch (Exception w) {
            }
        }
        return params;
    }


    /**
     * Adds to the base headers rather than replacing them, putting the fixed osType and the
     * numeric version code on every request.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("Content-Type", "application/json");
        map.put("osType", "2");
        map.put("version", "" + AppUtils.getVersionCode());
        return map;
    }
}
