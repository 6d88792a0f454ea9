/*
 * Text-message form of a received item. The constructor copies the item's fields, including the
 * reply fields, and then parses paramJson. Parsing overwrites the reply, notify, forward and size
 * data and builds mark blocks for the body and for a quoted reply. Translation and shimo fields
 * are copied only after parsing. The reply helpers use the parsed reply fields to decide how a
 * reply preview reads.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;
import android.util.Log;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.MarkTextStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 仅仅和Message TEXT相关
 */
public class TextMsgEntity extends RecMessageItem {

    public boolean notifyToAll;
    public String forwardPersonName;
    public String forwardSendTime;
    public String forwardGroupName;
    public long forwardSendTimestamp;
    public String forwardPersonId;
    public String remoteStatus;
    public String remoteType;
    // The document card's answer (role, preview) last read for this message's shimo link.
    public com.galvonex.request.GetShimoFileRoleRequest.ShimoResponseBody shimoResponseBody;

    /**
     * width, height and expireDate are filled from paramJson and default to 0 when absent.
     */
    public int width;
    public int height;
    public long expireDate;
    /**
     * markBlocks is null when paramJson has no desc key, and an empty list when desc yields no
     * blocks. markBlockStyles follows the same rule for style.
     */
    public List<MarkBlock> markBlocks;
    public List<MarkTextStyle> markBlockStyles;

    /**
     * The no-argument constructor copies and parses nothing.
     */
    public TextMsgEntity() {
    }

    public TextMsgEntity(RecMessageItem item) {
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
        // parseParam replaces these reply values whenever paramJson is non-null and parses, since
        // optString returns an empty string for a missing key. replyRootMsgId is not copied and
        // comes only from parsing.
        this.replyMsgId = item.replyMsgId;
        this.replyPersonName = item.replyPersonName;
        this.replyPersonId = item.replyPersonId;
        this.replySummary = item.replySummary;
        this.replyType = item.replyType;
        this.replyTitle = item.replyTitle;
        this.replyImgUrl = item.replyImgUrl;
        this.replyURI = item.replyURI;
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
        // Assigned after parseParam, so these values from item stand regardless of paramJson.
        this.translationState = item.translationState;
        this.translation = item.translation;
        this.translationExtra = item.translationExtra;
        this.shimoFileRoleJson = item.shimoFileRoleJson;
        this.shimoFileUpdateTime = item.shimoFileUpdateTime;
    }

    /**
     * 获取回复消息要显示的简略内容
     */
    @Override
    public String getMsgReplyForShowing() {
        // For example, a set replyMsgId with a null replyPersonName and a replySummary of a\nb
        // gives ** : ab. When replyMsgId is empty, the plain content is returned.
        return isReplyMsg() ? new StringBuilder()
                .append(getReplyPersonName())
                .append(" : ")
                .append(replySummary == null ? "" :
                        replySummary.replace("\n", ""))
                .toString() : content;
    }

    /**
     * 获取回复人的名字
     */
    public String getReplyPersonName() {
        // A null name shows as **, while an empty string from parsing is returned as is.
        return replyPersonName == null ? "**" : replyPersonName;
    }

    /**
     * 是否回复消息
     */
    @Override
    public boolean isReplyMsg() {
        // A reply is any message whose replyMsgId is non-empty after copying and parsing.
        return !TextUtils.isEmpty(replyMsgId);
    }

    @Override
    public void parseParam() {
        // A null, empty or literal null paramJson leaves every field untouched, including the
        // reply fields copied from item.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        JSONObject jsonObj;

        // Throwable is caught, so any failure, runtime errors included, is logged and keeps the
        // fields already set.
        try {
            jsonObj = new JSONObject(paramJson);

            this.replyMsgId = jsonObj.optString("replyMsgId");
            this.replyPersonName = jsonObj.optString("replyPersonName");
            this.replyPersonId = jsonObj.optString("replyPersonId");
            this.replySummary = jsonObj.optString("replySummary");
            // replyType falls back to 1 when the key is missing. notifyType below falls back to 0,
            // replacing the value copied from item.
            this.replyType = jsonObj.optInt("replyType", 1);
            this.replyTitle = jsonObj.optString("replyTitle");
            this.replyImgUrl = jsonObj.optString("replyImgUrl");
            this.replyURI = jsonObj.optString("replyURI");
            this.replyRootMsgId = jsonObj.optString("replyRootMsgId");

            this.notifyType = jsonObj.optInt("notifyType");
            this.notifyToAll = jsonObj.optBoolean("notifyToAll");
            this.notifyDesc = jsonObj.optString("notifyDesc");

            this.forwardPersonName = jsonObj.optString
                    ("forwardPersonName");
            this.forwardSendTime = jsonObj.optString
                    ("forwardSendTime");
            this.forwardGroupName = jsonObj.optString
                    ("forwardGroupName");
            this.forwardSendTimestamp = jsonObj.optLong
                    ("forwardSendTimestamp");
            this.forwardPersonId = jsonObj.optString("forwardPersonId");

            this.remoteStatus = jsonObj.optString("remoteStatus");
            this.remoteType = jsonObj.optString("remoteType");
            this.width = jsonObj.optInt("width");
            this.height = jsonObj.optInt("height");
            this.expireDate = jsonObj.optLong("expireDate", 0);
            // Unlike replyMarkBlocks, these two lists are rebuilt on every parse whenever their
            // key exists.
            if (jsonObj.has("desc")) {
                markBlocks = CoreMarkBlockHelper.parseMarkBlocks(jsonObj.optJSONArray("desc"));
                if (markBlocks == null) {
                    markBlocks = new ArrayList<>();
                }
            } else {
                markBlocks = null;
            }
            if (jsonObj.has("style")) {
                markBlockStyles = CoreMarkBlockHelper.parseMarkTextStyles(jsonObj.optJSONArray("style"));
                if (markBlockStyles == null) {
                    markBlockStyles = new ArrayList<>();
                }
            } else {
                markBlockStyles = null;
            }

            if (jsonObj.has("replyParam")) {
                JSONObject replyParamObj = jsonObj.optJSONObject("replyParam");
                if (replyParamObj != null) {
                    // Reply blocks are parsed only while replyMarkBlocks is null, so a later parse
                    // keeps the first result. A replyParam value that is not an object changes
                    // nothing here.
                    if (replyMarkBlocks == null) {
                        replyMarkBlocks = CoreMarkBlockHelper.parseMarkBlocks(replyParamObj.optJSONArray
                                ("desc"));
                        if (replyMarkBlocks == null) {
                            replyMarkBlocks = new ArrayList<>();
                        }
                    }
                    // Picture height and width default to 0, and size defaults to an empty string.
                    this.replyPicHeight = replyParamObj.optInt("picHeight");
                    this.replyPicWidth = replyParamObj.optInt("picWidth");
                    this.replyPicSize = replyParamObj.optString("size");
                }
            } else {
                replyMarkBlocks = null;
            }

        } catch (Throwable e) {
            // msgId is read from the current state, so it is the value copied from item.
            Log.w("TextMsgEntity", "parseParam failed for msgId " + msgId, e);
        }
    }
}
