/*
 * Builds a message entity from a received item by copying its fields, then parsing its paramJson
 * into a file list, optional combine info, a group id and an image-only flag. The constructor
 * copies fields first, because parsing reads the copied paramJson. parseParam resets every parsed
 * field before reading, so calling it again replaces earlier results instead of appending to them.
 * The nested item classes read JSON with fallback key names and write it back with toJson.
 */
package com.galvonex.voiceassistant.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.logsdk.YZJLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceAssistantAiMultiMsgEntity extends RecMessageItem {

    private static final String TAG = "VoiceAssistantAiMultiMsgEntity";

    /**
     * Holds only entries whose file id is non-empty, in JSON array order, and is cleared at the
     * start of every parse.
     */
    public final List<AiMultiFileItem> files = new ArrayList<>();
    /**
     * Null when the JSON has no combine object or its combineId is empty.
     */
    public Combine combine;
    /**
     * Taken from "group_Id", falling back to "groupId"; after a successful parse it is an empty
     * string rather than null when both keys are missing.
     */
    public String paramGroupId;
    /**
     * True only when at least one file was kept and every kept file has ftype 1 or 2.
     */
    public boolean imageAttachMode;

    public VoiceAssistantAiMultiMsgEntity() {
    }

    public VoiceAssistantAiMultiMsgEntity(RecMessageItem body) {
        super(body);
        // Runs before the paramJson check below, so the check and parseParam see the source item's
        // paramJson; when it is null the parsed fields keep their defaults.
        copyBasicsFrom(body);
        if (paramJson != null) {
            parseParam();
        }
    }

    /**
     * Copies each listed field by plain assignment, so reference fields end up shared with the
     * source item, and fields not listed here are not copied by this method.
     */
    private void copyBasicsFrom(RecMessageItem o) {
        content = o.content;
        direction = o.direction;
        fromClientId = o.fromClientId;
        fromUserId = o.fromUserId;
        msgId = o.msgId;
        msgLen = o.msgLen;
        msgType = o.msgType;
        nickname = o.nickname;
        sendTime = o.sendTime;
        sourceMsgId = o.sourceMsgId;
        status = o.status;
        paramJson = o.paramJson;
        ftype = o.ftype;
        notifyDesc = o.notifyDesc;
        notifyType = o.notifyType;
        notifyStatus = o.notifyStatus;
        important = o.important;
        unReadUserCount = o.unReadUserCount;
        clientMsgId = o.clientMsgId;
        groupId = o.groupId;
        isImg = o.isImg;
        isGif = o.isGif;
        syncFlag = o.syncFlag;
        isMiddle = o.isMiddle;
        localPath = o.localPath;
    }

    @Override
    public void parseParam() {
        // Clears results from any earlier parse so repeated calls do not duplicate files or keep a
        // stale combine.
        files.clear();
        combine = null;
        paramGroupId = null;
        imageAttachMode = false;

        // The literal text "null" is treated the same as an empty payload.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(paramJson);
            paramGroupId = jo.optString("group_Id");
            if (TextUtils.isEmpty(paramGroupId)) {
                paramGroupId = jo.optString("groupId");
            }
            combine = Combine.fromJson(jo.optJSONObject("combine"));
            JSONArray arr = jo.optJSONArray("files");
            if (arr == null || arr.length() == 0) {
                return;
            }
            // Skipped entries (null or without an id) do not affect this flag. For example, ftypes
            // [1,2] set image mode, [1,0] do not, and an array with no valid ids leaves files
            // empty, so image mode stays false.
            boolean allImageFile = true;
            for (int i = 0; i < arr.length(); i++) {
                AiMultiFileItem item = AiMultiFileItem.fromJson(arr.optJSONObject(i));
                if (item != null && !TextUtils.isEmpty(item.fileId)) {
                    files.add(item);
                    if (!AiMultiFileItem.isImageFtype(item.ftype)) {
                        allImageFile = false;
                    }
                }
            }
            if (!files.isEmpty() && allImageFile) {
                imageAttachMode = true;
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "parseParam error", e);
        }
    }

    public static class Combine implements Serializable {
        public String combineId;
        public int combineNum;
        public String combineTime;

        /**
         * combineNum defaults to 0 when missing, but the whole object is discarded when combineId
         * is empty.
         */
        public static Combine fromJson(JSONObject o) {
            if (o == null) {
                return null;
            }
            Combine c = new Combine();
            c.combineId = o.optString("combineId");
            c.combineNum = o.optInt("combineNum");
            c.combineTime = o.optString("combineTime");
            if (TextUtils.isEmpty(c.combineId)) {
                return null;
            }
            return c;
        }

        public JSONObject toJson() {
            JSONObject o = new JSONObject();
            try {
                o.put("combineId", combineId);
                o.put("combineNum", combineNum);
                // A null combineTime is written as an empty string so the key is always present.
                o.put("combineTime", combineTime == null ? "" : combineTime);
            } catch (Exception ignored) {
            }
            return o;
        }
    }

    public static class AiMultiFileItem implements Serializable {
        public String fileId;
        public String ext;
        public String name;
        public String size;
        public int ftype;
        public int picWidth;
        public int picHeight;
        public long expireDate;
        /**
         * 依次兼容 JSON 中的 {@code artifactId}、{@code artifact_id}、{@code productId}。
         */
        public String artifactId;

        /**
         * Prefers "file_id" over "fileId" and "name" over "fileName". The entry is still returned
         * when neither id key is present, and the caller then drops it.
         */
        public static AiMultiFileItem fromJson(JSONObject o) {
            if (o == null) {
                return null;
            }
            AiMultiFileItem f = new AiMultiFileItem();
            f.fileId = o.optString("file_id");
            if (TextUtils.isEmpty(f.fileId)) {
                f.fileId = o.optString("fileId");
            }
            f.ext = o.optString("ext");
            f.name = o.optString("name");
            if (TextUtils.isEmpty(f.name)) {
                f.name = o.optString("fileName");
            }
            f.size = o.optString("size");
            f.ftype = o.optInt("ftype", 0);
            f.picWidth = o.optInt("picWidth");
            f.picHeight = o.optInt("picHeight");
            f.expireDate = o.optLong("expireDate");
            f.artifactId = o.optString("artifactId");
            // The text "null" counts as missing. For example, artifactId "null", no artifact_id
            // and productId "P1" yield "P1"; if productId is also "null", the field becomes empty.
            if (TextUtils.isEmpty(f.artifactId) || "null".equals(f.artifactId)) {
                f.artifactId = o.optString("artifact_id");
            }
            if (TextUtils.isEmpty(f.artifactId) || "null".equals(f.artifactId)) {
                f.artifactId = o.optString("productId");
            }
            if ("null".equals(f.artifactId)) {
                f.artifactId = "";
            }
            return f;
        }

        public static boolean isImageFtype(int ftype) {
            return ftype == 1 || ftype == 2;
        }

        /**
         * Writes the file id under "file_id", which fromJson reads first. Size fields and
         * expireDate are written only when positive, and artifactId only when it is non-empty.
         */
        public JSONObject toJson() {
            JSONObject o = new JSONObject();
            try {
                o.put("file_id", fileId == null ? "" : fileId);
                o.put("ext", ext == null ? "" : ext);
                o.put("name", name == null ? "" : name);
                o.put("size", size == null ? "" : size);
                o.put("ftype", ftype);
                if (picWidth > 0) {
                    o.put("picWidth", picWidth);
                }
                if (picHeight > 0) {
                    o.put("picHeight", picHeight);
                }
                if (expireDate > 0) {
                    o.put("expireDate", expireDate);
                }
                if (!TextUtils.isEmpty(artifactId)) {
                    o.put("artifactId", artifactId);
                }
            } catch (Exception ignored) {
            }
            return o;
        }
    }
}
