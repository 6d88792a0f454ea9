/*
 * Holds one chat message as shown in the recent-conversation list: its ids, content, delivery
 * state, reply data, and transient UI state such as upload progress. parse builds an item from a
 * server JSON object, reading the top-level fields and, when a param object is present, the
 * notification and reply fields. The raw param text is kept in paramJson and read again on demand.
 * parseParam, parseChainId and parseParamEntries fill derived fields from it, and the capability
 * checks such as isCanMerge, ifCanMark and isGroupNoteMsgType depend on what those readers find.
 * equals treats two items as one message when either item's msgId or clientMsgId matches either id
 * of the other.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.tools.JsonGetter;
import com.galvonex.bean.SmartRecognizeData;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.MarkTextStyle;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近会话列表Item为消息
 *
 */
public class RecMessageItem implements Serializable {

    private static final long serialVersionUID = -8729135065071879174L;
    /***
     * 群提醒消息
     */
    public static final int NOTIFY_TYPE_MENTION = 1;
    /***
     * 任务消息提醒
     */
    public static final int NOTIFY_TYPE_TASK = 2;
    /***
     * 应用消息提醒
     */
    public static final int NOTIFY_TYPE_APP = 3;

    /**
     * Client codes are kept as strings, so compare them with equals or TextUtils.equals, never
     * with ==.
     */
    public static final String CLIENT_ANDROID = "10201";
    public static final String CLIENT_IOS = "10200";
    public static final String CLIENT_WEB = "10203";
    public static final String CLIENT_DESKTOP = "10204";
    public static final String CLIENT_WEIXIN = "10205";
    /**
     * 单条消息最大长度
     */
    public static final int MSG_SINGLE_MAX_LEN = 500;
    /***
     * 0：原文 1：翻译中 2：翻译成功 3：翻译失败 , 4：翻译还原
     */
    public static final int TRANSLATE_SUCCESS = 2;
    public static final int TRANSLATE_FAIL = 3;
    public static final int TRANSLATE_REVERTED = 4;
    public static final int TRANSLATING = 1;
    public static final int NOT_TRANSLATED = 0;

    /**
     * The transformation states reuse the same numbers 0 to 4 as the translation states, so a
     * stored int alone does not tell which of the two sets it belongs to.
     */
    public static final int TRANSFORMATION_SUCCESS = 2;
    public static final int TRANSFORMATION_FAIL = 3;
    public static final int TRANSFORMATION_REVERTED = 4;
    public static final int TRANSFORMATIONING = 1;
    public static final int NOT_TRANSFORMATION = 0;

    public String type;

    public String groupId;

    public String msgId;

    public String clientMsgId;

    public String fromUserId;

    public String nickname;

    /**
     * Starts as an empty string rather than null, and copy keeps the current value whenever the
     * incoming sendTime is blank.
     */
    public String sendTime = "";

    // 语音消息添加长度
    public int msgLen;

    // 消息类型： 消息内容类型 1 图片 2 文字 3 语音 4 文件 6 名片 7 位置
    public int msgType;
    // 消息内容，json表达
    // 消息内容，当msgType=2时，直接为文本内容；
    // 当msgType为其他类型时，为json
    public String content;

    //消息状态： -1：发送失败 0：发送中 1：发送成功 2：已读
    public int status;

    // 消息显示方向：左0右1系统-1
    public int direction;

    // 未解析的消息参数
    public String paramJson;

    public int isGif; // 1:gif 0:静态图

    public boolean isVideo;
    /**
     * Keeps this initial "0" when parse finds no param object; when param exists, parse sets it
     * from the top-level bgType or resets it to "0".
     */
    public String bgType = "0";

    public String fromClientId;

    public String notifyDesc; // 群提醒和应用消息提醒的通知描述信息
    public int notifyType; // 通知类型 1：群提醒消息 2：任务消息提醒 3：应用消息提醒
    public int notifyStatus = 1; // 通知提醒状态 0:不通过加急消息查询接口消息状态 1:通过消息查询接口消息状态


    /**
     * Lazily cached by parseChainId and also set by parseParam. Null means paramJson has not been
     * read yet. An empty string means it was read and had no chainId, so later calls skip parsing.
     */
    private String chainId;

    public boolean important = false; // 是否是加急消息

    public String replyMsgId;

    public String replySummary;

    public String replyPersonName;

    public String replyPersonId;

    public int replyType;

    public String replyTitle;

    public String replyImgUrl;

    public String replyURI;

    public String replyRootMsgId;
    /**
     * 未读人数
     */

    public int unReadUserCount = 0;

    /**
     * 来源消息id，阅读通知中标识原始消息
     */
    public String sourceMsgId;


    //-------------非数据库数据-----------
    /**
     * 是否是图片/动态图片/视频
     */
    public boolean isImg = false;
    /**
     * 上传/下载百分比
     */
    public int percent;
    /**
     * 图片压缩百分比
     */
    public int mCompressPercent;
    /**
     * 图片压缩状态 true:正在压缩，false:压缩完成//TODO:可以合并该状态到percent中
     */
    public boolean bCompressing = false;
    /**
     * 视频当前播放位置
     */
    public long curPositionTime;
    /**
     * 视频长度
     */
    public long durationTime;

    public int preFetchFlag; // 后台是否需要解析上传 1:获取 0：不获

    /**
     * A fresh instance is created for each item, and parse fills its msgId and msgFrom. The copy
     * constructor makes the copy share the source's instance instead of creating a new one.
     */
    public RecMessageTodoItem mTodoStatusItem = new RecMessageTodoItem();

    public int syncFlag = 1; // 同步标志 0:服务端强制未同步   1:强制已同步

    public boolean isMiddle;//是否在中间状态；被压缩过的图片为true
    public String localPath;

    public int ftype;
    public int effectiveDuration;

    //此字段翻译状态，0：原文 1：翻译中 2：翻译成功 3：翻译失败 , 4：翻译还原
    public int translationState;
    public String translation;
    public String translationExtra;

    public String sendFailErrorMsg;

    // 不显示时间 (首次时间下拉加载)
    public boolean forceShowSendTime;


    public List<MsgQuickExpr> quickExprs;

    public List<MsgQuickExpr> streamQuickExprs;

    public int replyCount;

    // 是否是虚拟AI助理回复的消息
    public boolean assistantReply;

    //是否是置顶
    public boolean pin;
    //MD内提醒人数
    public int reminderCount = -1;

    // 原始云文档群 id，当前群为新建群，且从云文档创建时有值
    public String originalGroupId;
    //云文档用户角色json
    public String shimoFileRoleJson;
    //最后更新时间（afterUpdate），用于列表排序
    public String shimoFileUpdateTime;

    /**
     * Both lists stay null until parseParam finds the desc or style arrays in paramJson.
     */
    public List<MarkBlock> markBlockRecs;
    public List<MarkTextStyle> markTextStyles;

    /**
     * 消息修改弹一句：
     * 0:正常展示,1:撤回中，2：已撤回
     */
    public String msgEdit;
    public String msgEditData;
    public String msgStreamEdit;
    public String msgStreamEditData;

    public RecMessageItem() {
        super();
    }

    /***
     * 引用消息信息
     */
    public List<MarkBlock> replyMarkBlocks;

    public String replyParam;

    public String replyPicSize;

    public int replyPicWidth;

    public int replyPicHeight;

    public SmartRecognizeData smartRecognizeData;
    public List<SmartRecognizeData> smartRecognizeDataList;

    /***
     * 是否消息置顶
     */
    public boolean msgTop;

    public String entriesLocalData;

    /**
     * Copies field by field. Object fields such as mTodoStatusItem, quickExprs, markBlockRecs and
     * smartRecognizeDataList are shared with src, so changing their contents affects both items.
     * Fields not assigned here, such as msgTop, replyMarkBlocks, replyParam, the replyPic fields
     * and entriesLocalData, keep their defaults.
     */
    public RecMessageItem(RecMessageItem src) {
        super();
        this.type = src.type;
        this.groupId = src.groupId;
        this.msgId = src.msgId;
        this.clientMsgId = src.clientMsgId;
        this.fromUserId = src.fromUserId;
        this.nickname = src.nickname;
        this.sendTime = src.sendTime;

        this.msgLen = src.msgLen;
        this.msgType = src.msgType;
        this.content = src.content;
        this.status = src.status;
        this.direction = src.direction;
        this.paramJson = src.paramJson;
        this.isGif = src.isGif;

        this.isVideo = src.isVideo;
        this.bgType = src.bgType;
        this.fromClientId = src.fromClientId;
        this.notifyDesc = src.notifyDesc;
        this.notifyType = src.notifyType;
        this.notifyStatus = src.notifyStatus;
        this.important = src.important;

        this.replyMsgId = src.replyMsgId;
        this.replySummary = src.replySummary;
        this.replyPersonName = src.replyPersonName;
        this.replyPersonId = src.replyPersonId;
        this.replyType = src.replyType;
        this.replyTitle = src.replyTitle;
        this.replyImgUrl = src.replyImgUrl;
        this.replyURI = src.replyURI;
        this.replyRootMsgId = src.replyRootMsgId;

        this.unReadUserCount = src.unReadUserCount;
        this.sourceMsgId = src.sourceMsgId;//阅读通知使用
        this.isImg = src.isImg;
        this.percent = src.percent;
        this.mCompressPercent = src.mCompressPercent;
        this.bCompressing = src.bCompressing;
        this.curPositionTime = src.curPositionTime;
        this.durationTime = src.durationTime;

        this.preFetchFlag = src.preFetchFlag;
        this.mTodoStatusItem = src.mTodoStatusItem;
        this.syncFlag = src.syncFlag;

        this.isMiddle = src.isMiddle;
        this.localPath = src.localPath;
        this.ftype = src.ftype;
        this.effectiveDuration = src.effectiveDuration;
        this.translationState = src.translationState;
        this.translation = src.translation;
        this.translationExtra = src.translationExtra;
        this.sendFailErrorMsg = src.sendFailErrorMsg;
        this.forceShowSendTime = src.forceShowSendTime;
        this.quickExprs = src.quickExprs;
        this.streamQuickExprs = src.streamQuickExprs;
        this.replyCount = src.replyCount;
        this.assistantReply = src.assistantReply;
        this.pin = src.pin;
        this.reminderCount = src.reminderCount;
        this.originalGroupId = src.originalGroupId;
        this.shimoFileRoleJson = src.shimoFileRoleJson;
        this.shimoFileUpdateTime = src.shimoFileUpdateTime;
        this.markBlockRecs = src.markBlockRecs;
        this.markTextStyles = src.markTextStyles;
        this.msgEdit = src.msgEdit;
        this.msgEditData = src.msgEditData;
        this.msgStreamEdit = src.msgStreamEdit;
        this.msgStreamEditData = src.msgStreamEditData;
        this.chainId = src.chainId;
        this.smartRecognizeData = src.smartRecognizeData;
        this.smartRecognizeDataList = src.smartRecognizeDataList;
    }

    public static RecMessageItem parse(JSONObject obj) throws Exception {
        RecMessageItem item = new RecMessageItem();
        item.msgId = JsonGetter.getString(obj, "msgId");
        item.clientMsgId = JsonGetter.getString(obj, "clientMsgId");
        item.fromUserId = JsonGetter.getString(obj, "fromUserId");
        item.nickname = JsonGetter.getString(obj, "nickname");
        item.sendTime = JsonGetter.getString(obj, "sendTime");
        item.content = JsonGetter.getString(obj, "content");

        item.msgLen = JsonGetter.getInt(obj, "msgLen");
        item.msgType = JsonGetter.getInt(obj, "msgType");
        item.status = JsonGetter.getInt(obj, "status");
        item.direction = JsonGetter.getInt(obj, "direction");
        // optString returns an empty string for a missing key, so sourceMsgId and fromClientId are
        // never null after parse.
        item.sourceMsgId = obj.optString("sourceMsgId");//阅读通知使用
        item.fromClientId = obj.optString("fromClientId");

        //权限消息sourceMsgId是pubaccid 别的插入的消息无sourceMsgId
        if (!StringUtils.isEmpty(item.sourceMsgId)) {
            item.mTodoStatusItem.msgId = item.sourceMsgId;
            item.mTodoStatusItem.msgFrom = "pubacc";
        } else {
            item.mTodoStatusItem.msgId = item.msgId;
            item.mTodoStatusItem.msgFrom = "other";
        }

        // The whole param object is kept as text in paramJson so that parseParam and the other
        // readers can later pull fields this method does not copy.
        if (obj.has("param") && !obj.isNull("param")) {
            item.paramJson = obj.optJSONObject("param").toString();
            item.notifyDesc = obj.optJSONObject("param").optString("notifyDesc");
            item.notifyType = obj.optJSONObject("param").optInt("notifyType");
            item.important = obj.optJSONObject("param").optBoolean("important", false);

            item.replyMsgId = obj.optJSONObject("param").optString("replyMsgId");
            item.replySummary = obj.optJSONObject("param").optString("replySummary");
            item.replyPersonName = obj.optJSONObject("param").optString("replyPersonName");
            item.replyPersonId = obj.optJSONObject("param").optString("replyPersonId");
            item.replyType = obj.optJSONObject("param").optInt("replyType");
            item.replyTitle = obj.optJSONObject("param").optString("replyTitle");
            item.replyImgUrl = obj.optJSONObject("param").optString("replyImgUrl");
            item.replyURI = obj.optJSONObject("param").optString("replyURI");
            item.replyRootMsgId = obj.optJSONObject("param").optString("replyRootMsgId");
            // type is taken from inside param, so ifFavoriteMsg can only match items whose param
            // carried type "favorite".
            item.type = obj.optJSONObject("param").optString("type");

            // bgType is read from the top-level object, not from param, and only inside this
            // branch.
            if (obj.has("bgType") && !obj.isNull("bgType")) {
                item.bgType = obj.getString("bgType");
            } else {
                item.bgType = "0";
            }
        }

        return item;
    }

    public String getSendReplySummary() {
        return content;
    }

    /**
     * Any parse failure, including a null paramJson, returns null, as does a param without a
     * replyParam object.
     */
    public JSONObject getReplyParams() {
        try {
            JSONObject json = new JSONObject(paramJson);
            return json.optJSONObject("replyParam");
        } catch (Exception e) {
            return null;
        }
    }

    public String getMsgReplyForShowing() {
        return null;
    }

    /**
     * Only msgType 2, the plain text type, can be quoted.
     */
    public boolean ifCanQuote() {
        return msgType == 2;
    }

    public boolean ifFavoriteMsg() {
        if (msgType != 9) {
            return false;
        }
        return TextUtils.equals("favorite", type);
    }

    /**
     * direction -1, the system side, is neither right nor left, so both this method and isLeftShow
     * return false for it.
     */
    public boolean isRightShow() {
        return direction == 1;
    }

    public boolean isLeftShow() {
        return direction == 0;
    }

    public boolean isSmartDoc() {
        return this.msgType == 17;
    }

    /**
     * 发送消息拷贝字段
     */
    public void copy(RecMessageItem msg) {
        // clientMsgId is not overwritten, so the receiving item keeps its own client id alongside
        // the msgId taken from msg, and equals can then match it by either id.
        this.msgId = msg.msgId;
        this.groupId = msg.groupId;
        this.fromUserId = msg.fromUserId;
        if (!StringUtils.isBlank(msg.sendTime)) {
            this.sendTime = msg.sendTime;
        }

        this.msgLen = msg.msgLen;
        this.msgType = msg.msgType;
        this.content = msg.content;
        this.status = msg.status;
        this.direction = msg.direction;

        this.important = msg.important;
        this.syncFlag = msg.syncFlag;
        paramJson = msg.paramJson;

        this.msgEdit = msg.msgEdit;
        this.msgEditData = msg.msgEditData;
        this.msgStreamEdit = msg.msgStreamEdit;
        this.msgStreamEditData = msg.msgStreamEditData;

        // An empty incoming localPath does not clear a path the receiver already has.
        if (!TextUtils.isEmpty(msg.localPath)) {
            this.localPath = msg.localPath;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        RecMessageItem other = (RecMessageItem) o;
        // Ids are matched across msgId and clientMsgId, so an item known by only one of its two
        // ids still equals its counterpart. An empty id matches nothing.
        if (!TextUtils.isEmpty(msgId) && (TextUtils.equals(msgId, other.msgId)
                || TextUtils.equals(msgId, other.clientMsgId))) {
            return true;
        }
        // For example, an item with msgId "a" and clientMsgId "c" equals an item whose msgId is
        // "c", because its clientMsgId is also compared against the other item's msgId.
        return !TextUtils.isEmpty(clientMsgId) && (TextUtils.equals(clientMsgId, other.msgId)
                || TextUtils.equals(clientMsgId, other.clientMsgId));
    }

    public boolean isImg() {
        return this.isImg;
    }

    public void setIsImg(boolean isImg) {
        this.isImg = isImg;
    }

    /**
     * ftype 3 marks the video case. parseParam sets ftype only for msgType 8, using -1 when param
     * has no ftype; until then ftype is 0, so this method returns false.
     */
    public boolean isVideoMsg() {
        if (this.msgType != 8 && this.msgType != 15) {
            return false;
        }
        return ftype == 3;
    }

    /**
     * Types 8 and 15 count as files here even when isVideoMsg is true for them.
     */
    public boolean isFileMsg() {
        return this.msgType == 4 || this.msgType == 8 || this.msgType == 15;
    }

    public boolean isReplyMsg() {
        return !TextUtils.isEmpty(replyMsgId);
    }

    /**
     * Unlike getParamJsonObj, a parse failure here returns null without logging. An empty
     * paramJson and the literal text "null" are both treated as no param.
     */
    public JSONObject getJsonParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return null;
        }

        try {
            return new JSONObject(this.paramJson);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 是否是自动回复
     */
    public boolean isAutoReply() {
        // Matches either marker phrase anywhere in the content, not only at its start.
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        return content.contains("自动回复") || content.contains("custom reply");
    }

    /**
     * The checks run in order, and the first match decides. Group-note messages are refused first,
     * then the listed msgTypes, then the fixed group, then convType 1 to 3 or a bot-prefixed
     * sender. For example, a msgType 2 message with a chainId returns false even when convType is
     * 1, while a msgType 2 message without a chainId and convType 4 returns true only for a
     * bot-prefixed fromUserId.
     */
    public boolean isCanMerge(int convType) {
        //组织公告、合并消息、分享文件等消息类型不支持转发
        if (isGroupNoteMsgType()) {
            return false;
        }
        if (this.msgType == 1
                || this.msgType == 101
                || this.msgType == 102
                || this.msgType == 103
                || this.msgType == 17
                || this.msgType == 28
        ) {
            return false;
        }
        //指定群XT-0060b6fb-b5e9-4764-a36d-e3be66276586，无条件支持转发功能
        if (!TextUtils.isEmpty(groupId) && groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
            return true;
        }
        //指定群会话的类型或者第一个字符添加*号
        if (convType == 1
                || convType == 2
                || convType == 3
                || MessageConstantCopy.isBotPrefixed(this.fromUserId)) {
            return true;
        }

        return false;
    }

    /**
     * Text, type 23 and type 28 messages qualify directly, and type 29 qualifies through
     * isSupportPinAndTop. Every one of them is still refused when isGroupNoteMsgType is true.
     */
    public boolean ifCanMark(Group group) {
        return (msgType == 2
                    || msgType == 23
                    || msgType == 28
                    || isSupportPinAndTop(group))
                && !isGroupNoteMsgType();
    }

    /**
     * Needs all three conditions: msgType 29, the markdown pin-and-top preference, and a param
     * whose streamType is 3.
     */
    private boolean isSupportPinAndTop(Group group) {
        return msgType == 29
                && AppPrefs.isMarkdownSupportPinAndTop()
                && isMsgMarkdownParseParam();
    }

    /**
     * 是否存在已解析参数
     *
     * @return true: 表示存在，false：表示不存在
     */
    private boolean isMsgMarkdownParseParam() {
        // Catching Throwable covers a null or malformed paramJson as well as other failures; each
        // is logged and gives false.
        try {
            JSONObject paramJson = new JSONObject(this.paramJson);

            return paramJson.optInt("streamType", 0) == 3;
        } catch (Throwable e) {
            YZJLog.error("RecMessageItemTransformer", "isRichMarkdownParseParam e = " + e.getMessage());
            return false;
        }
    }

    @Override
    public String toString() {
        // A valid param is pretty-printed with an indent of 4 on its own lines. An empty, "null"
        // or unparsable paramJson is printed raw instead.
        String jsonParam = null;
        if (!TextUtils.isEmpty(paramJson) && !TextUtils.equals("null", paramJson)) {
            try {
                jsonParam = new JSONObject(paramJson).toString(4);
            } catch (JSONException e) {
                // 忽略
            }
        }

        return "RecMessageItem{" +
                "type='" + type + '\'' +
                "\ngroupId='" + groupId + '\'' +
                "\nmsgId='" + msgId + '\'' +
                "\nclientMsgId='" + clientMsgId + '\'' +
                "\nfromUserId='" + fromUserId + '\'' +
                "\nnickname='" + nickname + '\'' +
                "\nsendTime='" + sendTime + '\'' +
                "\nmsgLen=" + msgLen +
                "\nmsgType=" + msgType +
                "\ncontent='" + content + '\'' +
                "\nstatus=" + status +
                "\ndirection=" + direction +
                "\nparamJson='" + (jsonParam == null ? paramJson : '\n' + jsonParam) + '\'' +
                "\nisGif=" + isGif +
                "\nisVideo=" + isVideo +
                "\nbgType='" + bgType + '\'' +
                "\nfromClientId='" + fromClientId + '\'' +
                "\nnotifyDesc='" + notifyDesc + '\'' +
                "\nnotifyType=" + notifyType +
                "\nnotifyStatus=" + notifyStatus +
                "\nimportant=" + important +
                "\nreplyMsgId='" + replyMsgId + '\'' +
                "\nreplyRootMsgId='" + replyRootMsgId + '\'' +
                "\nreplySummary='" + replySummary + '\'' +
                "\nreplyPersonId='" + replyPersonId + '\'' +
                "\nreplyPersonName='" + replyPersonName + '\'' +
                "\nreplyType=" + replyType +
                "\nreplyTitle='" + replyTitle + '\'' +
                "\nreplyImgUrl='" + replyImgUrl + '\'' +
                "\nreplyURI='" + replyURI + '\'' +
                "\nunReadUserCount=" + unReadUserCount +
                "\nsourceMsgId='" + sourceMsgId + '\'' +
                "\nisImg=" + isImg +
                "\npercent=" + percent +
                "\nmCompressPercent=" + mCompressPercent +
                "\nbCompressing=" + bCompressing +
                "\ncurPositionTime=" + curPositionTime +
                "\ndurationTime=" + durationTime +
                "\npreFetchFlag=" + preFetchFlag +
                "\nmTodoStatusItem=" + mTodoStatusItem +
                "\nsyncFlag=" + syncFlag +
                "\nisMiddle=" + isMiddle +
                "\nlocalPath='" + localPath + '\'' +
                "\nftype=" + ftype +
                "\neffectiveDuration=" + effectiveDuration +
                "\ntranslationState=" + translationState +
                "\ntranslation='" + translation + '\'' +
                "\ntranslationExtra='" + translationExtra + '\'' +
                "\nsendFailErrorMsg='" + sendFailErrorMsg + '\'' +
                "\nforceShowSendTime='" + forceShowSendTime + '\'' +
                "\nquickExpr='" + (quickExprs == null ? "null" : Arrays.toString(quickExprs.toArray())) + '\'' +
                "\nstreamQuickExprs='" + (streamQuickExprs == null ? "null" : Arrays.toString(streamQuickExprs.toArray())) + '\'' +
                "\nreplyCount='" + replyCount + '\'' +
                "\nassistantReply='" + assistantReply + '\'' +
                "\npin='" + pin + '\'' +
                "\nreminderCount='" + reminderCount + '\'' +
                "\noriginalGroupId='" + originalGroupId + '\'' +
                "\nshimoFileRoleJson='" + shimoFileRoleJson + '\'' +
                "\nshimoFileUpdateTime='" + shimoFileUpdateTime + '\'' +
                "\nmsgEdit='" + msgEdit + '\'' +
                "\nmsgEditData='" + msgEditData + '\'' +
                "\nmsgStreamEdit='" + msgStreamEdit + '\'' +
                "\nmsgStreamEditData='" + msgStreamEditData + '\'' +
                '}';
    }

    /**
     * 是否是编码图片
     */
    public boolean isOriginalEmoji() {
        return false;
    }

    /**
     * 消息参数中标记了新入群（newEnterGroup）时返回 true
     */
    public boolean showAIUnreadItem() {
        // An empty, "null" or unparsable paramJson gives false, as does a param without
        // newEnterGroup.
        JSONObject jsonObject = getParamJsonObj();
        if (jsonObject == null) {
            return false;
        }

        return jsonObject.optBoolean("newEnterGroup");
    }

    /**
     * Same rules as getJsonParam, but parse errors are logged through YZJLog before null is
     * returned.
     */
    private JSONObject getParamJsonObj() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return null;
        }
        try {
            return new JSONObject(paramJson);
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
        return null;
    }

    /**
     * The result is cached in chainId after the first successful parse, with "" stored when the
     * key is absent. When paramJson is empty or invalid, null is returned and nothing is cached,
     * so each call parses again. A later change to paramJson does not refresh a value that is
     * already cached.
     */
    public String parseChainId() {
        if (chainId != null) {
            return chainId;
        }
        JSONObject paramJson = getParamJsonObj();
        if (paramJson == null) {
            return null;
        }
        chainId = paramJson.optString("chainId", "");
        return chainId;
    }


    /**
     * Calling this may fill the chainId cache as a side effect of parseChainId.
     */
    public boolean isGroupNoteMsgType() {
        return msgType == 2
                && !TextUtils.isEmpty(parseChainId());
    }

    /**
     * Fills chainId, markBlockRecs, markTextStyles and, for msgType 8, ftype. Each of the first
     * three is set only when its key is present, so values already set stay when a key is absent.
     * A JSONException leaves whatever was assigned before the failure.
     */
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            if (jsonObject.has("chainId")) {
                chainId = jsonObject.optString("chainId");
            }
            if (jsonObject.has("desc")) {
                markBlockRecs = CoreMarkBlockHelper.parseMarkBlocks(jsonObject.optJSONArray("desc"));
            }
            if (jsonObject.has("style")) {
                markTextStyles = CoreMarkBlockHelper.parseMarkTextStyles(jsonObject.optJSONArray("style"));
            }
            if (msgType == 8) {
                ftype = jsonObject.optInt("ftype", -1);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Delegates to ParseRecMessageItemUtils and keeps the result in entriesLocalData, overwriting
     * any earlier value, including with whatever a null paramJson yields.
     */
    public String parseParamEntries() {
        entriesLocalData = ParseRecMessageItemUtils.parseParamEntries(paramJson);
        return entriesLocalData;
    }
}
