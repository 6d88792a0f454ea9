/*
 * Turns raw chat message records into typed message entities and decides which actions each
 * message allows, such as reply, relay, share, mark, collect, pin, stick, edit, withdraw and the
 * quick-expression panel. transMsg is the central dispatcher. It switches on msgType and hands
 * type 29 to transAIStreamMsg by streamType, and transPinSupportMsg limits which types reach
 * transMsg. The permission checks combine msgType codes, file ftype subtypes, fields read from
 * freshly built entity wrappers, team, user and app preference switches, and group type and role.
 * The time-window checks parse sendTime in GMT+8 and compare it with server time, while
 * transMsgEditMsg rewrites a message in place from an edit payload; the class holds no state of
 * its own.
 */
package com.dornemex.eas.eclite.model.helper;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.TTH5DetailEntity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.BpmCardMsgEntity;
import com.galvonex.im.chat.entity.CallMsgEntity;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.entity.RemoteMsgEntity;
import com.galvonex.im.chat.entity.RichMarkdownMsgEntity;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TTH5Entity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.ai.AICardMsgEntity;
import com.galvonex.im.chat.entity.ai.AIFaqMsgEntity;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiFileMsgEntity;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiImageMsgEntity;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息实体转换及消息操作（转发、回复、收藏、置顶等）权限判断
 */
public final class RecMessageItemTransformer {


    /**
     * Returns true when no person detail is known, or when a non-public account has no url. Public
     * accounts ignore the url and are checked with an empty string, so their share policy applies
     * to the whole account. In every other case the person's policy for that exact url decides.
     */
    public static boolean ifCanRelayOrShare(PersonDetail personDetail, String webpageUrl) {
        if (personDetail == null) {
            return true;
        }
        // 公共账号返回
        if (personDetail.isPublicAccount()) {
            return personDetail.isCanShare("");
        }
        if (TextUtils.isEmpty(webpageUrl)) {
            return true;
        }
        // 普通消息根据策略判断是否可以转发
        return personDetail.isCanShare(webpageUrl);
    }

    /**
     * Reply check based on the message alone; the public overload adds chat-context and group
     * checks. Messages from a bot sender are decided only by the robot record in that group: it
     * must exist, have softDel 0 and reply 1, and no later rule is consulted.
     */
    private static boolean isSupportReply(RecMessageItem message) {
        if (MessageConstantCopy.isBotPrefixed(message.fromUserId)) {
            //机器人消息
            RobotCtoModel robotCtoModel = XTGroupRobotDataHelper.queryRobot(message.groupId, message.fromUserId);
            if (robotCtoModel == null) {
                return false;
            }
            return robotCtoModel.softDel == 0 && robotCtoModel.reply == 1;
        }

        if (message.msgType == 2) {
            return true;
        }

        // A voice message (type 3) can be replied to only when team voice recognition is on and
        // recognized text exists; a new VoiceMsgEntity is built just to read that text.
        if (message.msgType == 3 && TeamPrefs.isVoiceRecognizeEnabled()
                && !TextUtils.isEmpty(new VoiceMsgEntity(message).recognizedText)) {
            return true;
        }

        // For file types 8 and 15, original emojis (gif, ftype 2 or emojiType "original") are
        // rejected first. Next, ftype -1, 0 and 1 pass, and any other ftype passes only when the
        // extension is an image type and ftype is not 2.
        if (8 == message.msgType || 15 == message.msgType) {
            FileMsgEntity entity = new FileMsgEntity(message);

            if (RecMessageItemTransformer.isOriginalEmoji(message)) {
                return false;
            }

            if (message.ftype == 1 || message.ftype == 0 || message.ftype == -1) {
                return true;
            }
            //格式支持的图片
            if (ImageUitls.isImageFile(entity.ext)) {
                //排除原图类型
                if (message.ftype != 2) {
                    return true;
                }
            }
        }
        // Types 7, 17, 22, 23 and 16 can always be replied to, with no further conditions.
        if (message.msgType == 7) {
            return true;
        }
        if (message.msgType == 17) {
            return true;
        }
        if (message.msgType == 22) {
            return true;
        }
        if (message.msgType == 23) {
            return true;
        }
        if (message.msgType == 16) {
            return true;
        }

        // This is a runtime class check, so it only matches items already converted to
        // VideoMsgEntity, for example by transMsg for ftype 3.
        if (message instanceof VideoMsgEntity) {
            //视频消息可以回复
            return true;
        }

        if (AIStreamType.isCanReplyMsg(message)) {
            return true;
        }

        // Reuses the instance when it is already an interactive card, otherwise wraps it.
        // Temporary cards (still being created or failed) cannot be replied to.
        if (message.msgType == 28) {
            InteractiveCardMsgEntity entity = message instanceof InteractiveCardMsgEntity ? (InteractiveCardMsgEntity) message : new InteractiveCardMsgEntity(message);
            boolean fromTt = entity.isTmpMsg();
            return !fromTt;
        }

        return false;
    }

    /**
     * Convenience overload that always overwrites content from the edit payload.
     */
    public static RecMessageItem transMsgEditMsg(RecMessageItem msg, MessageChange messageChange) {
        return transMsgEditMsg(msg, messageChange,true);
    }
    /**
     *
     * @param modifyContent
     *                      是否要修改content, 、  true = 直接修改content, false= 不直接修改content。
     */
    public static RecMessageItem transMsgEditMsg(RecMessageItem msg, MessageChange messageChange,final boolean modifyContent) {
        try {
            // The payload comes from msgEditData, except when dataKey is "msgStreamEdit", in which
            // case msgStreamEditData is used. An empty payload leaves the message untouched.
            String msgEditData = messageChange.msgEditData;
            if ("msgStreamEdit".equals(messageChange.dataKey)) {
                msgEditData = messageChange.msgStreamEditData;
            }
            if (!TextUtils.isEmpty(msgEditData)) {
                JSONObject msgEditDataJson = new JSONObject(msgEditData);
                // optString returns "" when "cont" is missing, so a payload without that key
                // blanks the content when modifyContent is true.
                if (modifyContent) {
                    msg.content = msgEditDataJson.optString("cont");
                }

                // Records the kind of edit together with its raw payload. Any other dataKey still
                // changes content and params but sets neither marker.
                if ("msgEdit".equals(messageChange.dataKey)) {
                    msg.msgEdit = "msgEdit";
                    msg.msgEditData = msgEditData;
                } else if ("msgStreamEdit".equals(messageChange.dataKey)) {
                    msg.msgStreamEdit = "msgStreamEdit";
                    msg.msgStreamEditData = msgEditData;
                }

                // msgParamDesc is a JSON string nested inside the payload and is parsed a second
                // time. Its fields are merged into the existing params, so keys it does not
                // mention keep their previous values.
                if (!TextUtils.isEmpty(msgEditDataJson.optString("msgParamDesc"))) {
                    //重置 params 参数
                    JSONObject paramJson = msg.getJsonParam();
                    if (paramJson == null) {
                        paramJson = new JSONObject();
                    }
                    JSONObject jsonObject = new JSONObject(msgEditDataJson.optString("msgParamDesc"));
                    // A desc that is present but not an array is stored as an empty array. Mark
                    // blocks are parsed from the possibly null array in either case.
                    if (jsonObject.has("desc")) {
                        JSONArray descObj = jsonObject.optJSONArray("desc");
                        if (descObj == null) {
                            paramJson.put("desc", new JSONArray());
                        } else {
                            paramJson.put("desc", descObj);
                        }
                        msg.markBlockRecs = CoreMarkBlockHelper.parseMarkBlocks(descObj);
                    }

                    if (jsonObject.has("style")) {
                        final JSONArray styleObj = jsonObject.optJSONArray("style");
                        if (styleObj == null) {
                            paramJson.put("style", new JSONArray());
                        } else {
                            paramJson.put("style", styleObj);
                        }
                        msg.markTextStyles = CoreMarkBlockHelper.parseMarkTextStyles(styleObj);
                    }
                    // Each stream field is copied only when present. For example, a msgParamDesc
                    // of {"streamStatus":2} updates streamStatus and leaves an earlier streamType
                    // as it was.
                    if (jsonObject.has("streamType")) {
                        paramJson.put("streamType", jsonObject.optInt("streamType"));
                    }
                    if (jsonObject.has("streamStatus")) {
                        paramJson.put("streamStatus", jsonObject.optInt("streamStatus"));
                    }
                    if (jsonObject.has("thinkingStatus")) {
                        paramJson.put("thinkingStatus", jsonObject.optInt("thinkingStatus"));
                    }

                    if (jsonObject.has("hasThinking")) {
                        paramJson.put("hasThinking", jsonObject.optBoolean("hasThinking"));
                    }

                    if (jsonObject.has("streamJson")) {
                        paramJson.put("streamJson", jsonObject.optString("streamJson"));
                    }
                    YZJLog.infoWithTag("yzj-im", "ChatFragment paramJson after= " + paramJson.toString());

                    // The merged object is serialized back into paramJson, which getJsonParam
                    // reads on the next edit.
                    msg.paramJson = paramJson.toString();
                }
            }
        } catch (JSONException e) {
            YZJLog.errorDefault("subject activity msgedit e:" + e.getMessage());
        }
        return msg;
    }

    /**
     * Derives the url from the message: only app-share messages (type 7) supply their webpageUrl.
     * For any other type the url stays null, so a non-public account gets true from the string
     * overload.
     */
    public static boolean ifCanRelayOrShare(PersonDetail personDetail, RecMessageItem recMessageItem) {
        if (personDetail == null) {
            return true;
        }
        // 公共账号返回
        if (personDetail.isPublicAccount()) {
            return personDetail.isCanShare("");
        }
        // 应用类业务消息根据msg中携带的url地址去判断是否可转发
        String url = null;
        if (recMessageItem.msgType == 7) {
            url = new AppShareMsgEntity(recMessageItem).webpageUrl;
        }
        // 普通消息根据策略判断是否可以转发
        return ifCanRelayOrShare(personDetail,url);
    }

    /**
     * Reply is offered only inside a chat context whose chat fragment exists and has reply
     * enabled. Bot messages are then decided by the robot presenter alone, and are false when it
     * is null. Other messages need both the content rule and isShowReply to pass.
     */
    public static boolean isSupportReply(Activity activity, Group group, RecMessageItem message) {
        ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
        //判断是从薄聊哪儿打开的，如果是薄聊从会话界面打开的，不应该拥有回复功能
        boolean isFromChatFragment = FoldUtils.isChatContext(activity);
        if (isFromChatFragment && chatFragment != null && chatFragment.isReplyEnabled()) {
            if (MessageConstantCopy.isBotPrefixed(message.fromUserId)) {
                //机器人消息
                if (chatFragment.getRobotPresenter() != null) {
                    return chatFragment.getRobotPresenter().isRobotEnabled(group.groupId, message.fromUserId, true);
                } else {
                    return false;
                }
            }

            if (RecMessageItemTransformer.isSupportReply(message) && isShowReply(group, message)) {
                return true;
            }
        }
        return false;
    }
    /**
     * For AI FAQ messages, a non-empty faqJson from the stream status is shown instead of content.
     * Every other message, replies included, shows its content.
     */
    public static String getMsgContentForShowing(RecMessageItem item) {
        if (item instanceof AIFaqMsgEntity) {
            if (!TextUtils.isEmpty(((AIStreamMsgEntity) item).getAiStreamStatusMsgEntity().faqJson)) {
                return ((AIStreamMsgEntity) item).getAiStreamStatusMsgEntity().faqJson;
            }
        }
        if(item.isReplyMsg()){
            return item.content;
        }
        return item.content;
    }

    public static boolean ifCanMark(RecMessageItem message) {
        // Marking is allowed for types 2, 23, 7, 8, 28 and 29, or for rich markdown. Type 8 is
        // then excluded when it is an original emoji or has ftype 3, the subtype that transMsg
        // maps to video.
        if (message.msgType == 2 ||
                message.msgType == 23 ||
                message.msgType == 7 ||
                message.msgType == 8 ||
                message.msgType == 28 ||
                message.msgType == 29||
                AIStreamType.isRichMarkdown(message)
        ) {

            if (message.msgType == 8) {
                FileMsgEntity entity = new FileMsgEntity(message);
                if (TextUtils.equals("original", entity.emojiType)) {
                    return false;
                }
                if (entity.ftype == 3) {
                     return  false;
                }
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * 是否可转发
     */
    public static boolean ifCanRelay(RecMessageItem message) {
        // Checks run in order and the first decisive one wins. Merged messages (16) always pass,
        // while call types (1, 101 to 103) and group notes never do.
        if (message.msgType == 16) {
            return true;
        }
        if (message.msgType == 1 || message.msgType == 101
                || message.msgType == 102 || message.msgType == 103) {
            return false;
        }
        if (message.isGroupNoteMsgType()) {
            return false;
        }

        // For TT H5 entities, type 5 is refused, and a personal flag of 1 blocks relay. When the
        // entity has no TT extension, the message falls through to the later checks.
        if (message instanceof TTH5Entity) {
            if (message.msgType == 5) {
                //旧消息类型暂不支持
                return false;
            }

            TTH5Entity tTExt = (TTH5Entity) message;
            if (tTExt.getTTExt() != null) {
                return tTExt.getTTExt().personal != 1;
            }
        }

        if (message.msgType == 28) {
            InteractiveCardMsgEntity entity = message instanceof InteractiveCardMsgEntity ? (InteractiveCardMsgEntity) message : new InteractiveCardMsgEntity(message);
            //创建中的或者创建失败的消息不能转发
            if(entity.isTmpMsg()){
                return false;
            }

            // Only forwardControl 0 or 1 allows relay; any other value blocks it.
            return 0 == entity.getForwardControl() || 1 == entity.getForwardControl();
        }

        if (message.msgType == 29) {
            return AIStreamType.isCanForwardMsg(message);
        }

        // Converted image and video entities return true here, before the file validity check
        // below is reached.
        if (message instanceof ImageMsgEntity || message instanceof VideoMsgEntity) {
            return true;
        }
        // Any other file entity must be valid. Valid files continue on to the type 10 and type 15
        // checks.
        if (message instanceof FileMsgEntity) {
            if (!((FileMsgEntity) message).isFileValid()) {
                return false;
            }
        }

        // For type 10 only the "original" emoji type blocks relay.
        if (message.msgType == 10) {//emoji表情
            return !TextUtils.equals(new ImageMsgEntity(message).emojiType, "original");
        }

        // Encrypted type 15 files are blocked. Anything that survives every check above is
        // relayable by default.
        if (message.msgType == 15) {
            FileMsgEntity entity = new FileMsgEntity(message);
            if (entity.isEncrypted) {//安全文件，制式不允许转发
                return false;
            }
        }

        return true;
    }

    /**
     * 是否可分享
     */
    public static boolean ifCanShare(RecMessageItem userChatData) {
        // The user-level switch is checked first. After that only types 10, 2 and 6 go on, and
        // every other type returns false through the else branch.
        if (UserPrefs.isShareDisabled()) {
            return false;
        }
        if (userChatData.msgType == 10 || userChatData.msgType == 2 || userChatData.msgType == 6) {
        } else {
            return false;
        }

        // Reads the file fields through a new FileMsgEntity copy: original emojis and ftype 3
        // cannot be shared.
        if (userChatData instanceof FileMsgEntity) {//原图不能分享
            FileMsgEntity fileMsgEntity = new FileMsgEntity(userChatData);
            if (TextUtils.equals("original", fileMsgEntity.emojiType)) {
                return false;
            }
            if (fileMsgEntity.ftype == 3) {
                return  false;
            }

        }
        return true;
    }

    /**
     * Null items, group notes and call types are never editable. sendTime is parsed as "yyyy-MM-dd
     * HH:mm:ss" in GMT+8 and compared with server time as an absolute difference, so a send time
     * in the future also counts. With minTime 2 the limit is 120000 ms: sent 90 s ago gives true,
     * sent 3 min ago gives false, and an unparseable time gives false.
     */
    public static boolean ifMsgCanEdit(RecMessageItem item, int minTime) {
        if (item == null) {
            return false;
        }
        if (item.isGroupNoteMsgType()) {
            return false;
        }
        if (item.msgType != 1 && item.msgType != 101
                && item.msgType != 102 && item.msgType != 103) {
            final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                long date = df.parse(item.sendTime).getTime();
                long now = NetWorkManager.getInstance().getServerTime();
                if (Math.abs(now - date) <= minTime * 60 * 1000L) {
                    return true;
                }
            } catch (ParseException e) {
            }
        }
        return false;
    }

    /**
     * Same rules and time window as ifMsgCanEdit, but the message itself has no null guard.
     */
    public static boolean ifMsgCanWithdraw(RecMessageItem check, int minTime) {
        if (check.isGroupNoteMsgType()) {
            return false;
        }
        if (check.msgType != 1 && check.msgType != 101
                && check.msgType != 102 && check.msgType != 103) {
            final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                long date = df.parse(check.sendTime).getTime();
                long now = NetWorkManager.getInstance().getServerTime();
                if (Math.abs(now - date) <= minTime * 60 * 1000L) {
                    return true;
                }
            } catch (ParseException e) {

            }
        }
        return false;
    }

    /**
     * Checks the opposite direction without an absolute value: true only when server time is more
     * than minTime minutes past the send time. With minTime 5, a message sent 6 min ago gives
     * 360000 > 300000, so true; a future send time or an unparseable one gives false.
     */
    public static boolean ifMsgTimeOut(RecMessageItem item, int minTime) {
        if (item == null) {
            return false;
        }
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            long date = df.parse(item.sendTime).getTime();
            long now = NetWorkManager.getInstance().getServerTime();
            if (now - date > minTime * 60 * 1000L) {
                return true;
            }
        } catch (ParseException e) {
        }
        return false;
    }

    public static boolean ifWithdrawMsg(RecMessageItem msg) {
        // A withdraw notice is an event message (type 9) whose type is "withdrawMsg".
        return msg.msgType == 9 && TextUtils.equals("withdrawMsg", msg.type);
    }


    /**
     * Reads streamType from the param JSON, defaulting to 0, and matches only MSG_MD_IMAGE. Any
     * throwable while parsing is logged and yields false.
     */
    public static boolean isAiMarkdownImageParseParam(String paramStr) {
        try {
            JSONObject object = new JSONObject(paramStr);
            return AIStreamType.fromValue(object.optInt("streamType", 0))
                    == AIStreamType.MSG_MD_IMAGE;
        } catch (Throwable throwable) {
            YZJLog.warn("RecMessageItemTransformer", "isRichMarkdownParseParam e = " + throwable.getMessage());
        }


        return false;
    }

    /**
     * 是否是markdown解析消息
     */
    public static boolean isAiMarkdownParseParam(String paramStr) {
        // Matches the four markdown-derived stream types. MSG_RICH_MARKDOWN is not included;
        // isRichMarkdownParseParam checks for it.
        try {
            JSONObject object = new JSONObject(paramStr);
            AIStreamType aiStreamType = AIStreamType.fromValue(object.optInt("streamType", 0));

            return aiStreamType == AIStreamType.MSG_MARKDOWN
                    || aiStreamType == AIStreamType.MSG_MD_IMAGE
                    || aiStreamType == AIStreamType.MSG_MD_VIDEO
                    || aiStreamType == AIStreamType.MSG_MD_FILE;
        } catch (Throwable throwable) {
            YZJLog.warn("RecMessageItemTransformer", "isRichMarkdownParseParam e = " + throwable.getMessage());
        }


        return false;
    }


    /**
     * Status 5 and types 5, 6, 15, 9 and 0 are rejected first. Types 2, 16 and 23 and rich
     * markdown are then accepted. Type 8 is accepted unless it is an original emoji, has ftype 2
     * or 4, or is an invalid file, and everything else is false.
     */
    public static boolean isCanCollection(RecMessageItem chatData) {
        if (chatData.status == 5
                || chatData.msgType == 5
                || chatData.msgType == 6
                || chatData.msgType == 15
                || chatData.msgType == 9
                || chatData.msgType == 0
        ) {
            return false;
        }

        if (chatData.msgType == 2
                || chatData.msgType == 16
                || chatData.msgType == 23
               ||AIStreamType.isRichMarkdown(chatData) ){
            return true;
        }
        if (chatData.msgType == 8) {
            if (isOriginalEmoji(chatData)) {
                return false;
            }
            FileMsgEntity fileEntity = new FileMsgEntity(chatData);
            if (fileEntity.ftype == 2 || fileEntity.ftype == 4 || !fileEntity.isFileValid()) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Only types 8 and 15 whose item ftype is 0 and whose extension is not an image can be moved.
     */
    public static boolean isCanMoveFile(RecMessageItem chatData) {
        if (chatData.msgType == 8 || chatData.msgType == 15) {
            FileMsgEntity entity = new FileMsgEntity(chatData);
            if (chatData.ftype == 0 && !ImageUitls.isImageFile(entity.ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null group gives false. Markdown-parsed AI messages (type 29) in groups that are not robot
     * public groups follow only the app preference. Otherwise pinning needs a manager or a group
     * where pinning is not manager-only, a groupType of 1 or 2, and a pinnable message type.
     */
    public static boolean isCanPin(Group group, RecMessageItem item, PersonDetail person) {
        if (group == null) {
            return false;
        }
        if(item.msgType == 29 && isAiMarkdownParseParam(item.paramJson) && !group.isRobotPublicGroup()){
            return AppPrefs.isMarkdownSupportPinAndTop();
        }

        boolean canPin = group.isManager(Me.get().id) || !group.isOnlyManagerCanSetPin();
        int groupTypeSingle = group.groupType;
        boolean singleCanPin = groupTypeSingle == 1 || groupTypeSingle == 2;
        return canPin && singleCanPin && isCanPinMsgType(item);

    }

    public static boolean isCanPinMsgType(RecMessageItem item) {
        // A message is pinnable if it is collectable or has type 7 or 29; type 29 passes here
        // whatever its stream type.
        boolean mimsgType = item.msgType == 7;
        boolean richMarkdown = item.msgType == 29;
        boolean msgType = mimsgType || richMarkdown;
        return isCanCollection(item) || msgType;
    }

    /**
     * Reminders need a group, a member who is not banned, a message shown on the right side, the
     * user switch to be on, and a type other than 7. They are limited to single or multi chats.
     */
    public static boolean isCanReminder(Group group, RecMessageItem chatData) {
        if (group == null) {
            return false;
        }

        if (ImUtils.isGroupBannedForMember(group)) {
            return false;
        }

        if (!chatData.isRightShow()) {
            return false;
        }
        if (!UserPrefs.isMsgReminderEnabled()) {
            return false;
        }
        if (chatData.msgType == 7) {
            return false;
        }
        return group.isSingleChat() || group.isMultiChat();
    }

    public static boolean isCanStickMsg(Group group, RecMessageItem chatData, PersonDetail person) {
        // Call types are excluded, and markdown AI messages get the same preference override as
        // isCanPin. For the rest, groupType 1 always allows sticking, groupType 2 needs a manager
        // or open clipping, and any other group type refuses.
        if (group == null) {
            return false;
        }
        if (chatData.msgType == 1 || chatData.msgType == 101
                || chatData.msgType == 102 || chatData.msgType == 103) {
            return false;
        }

        if(chatData.msgType == 29 && isAiMarkdownParseParam(chatData.paramJson) && !group.isRobotPublicGroup()){
            return AppPrefs.isMarkdownSupportPinAndTop();
        }

        if (group.groupType == 1) {
            return true;
        } else if (group.groupType == 2 && (group.isManager(Me.get().id)
                || !group.isOnlyManagerCanClipMsg())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCanTask(RecMessageItem chatData) {
        // Task creation is allowed for voice with recognized text, text (2), rich markdown, app
        // share (7), and type 8 files with ftype 0, -1 or 1.
        if (isVoiceCanCopy(chatData)) {
            return true;
        }

        if (chatData.msgType == 2
                ||AIStreamType.isRichMarkdown(chatData)
        ) {
            return true;
        }

        if (chatData.msgType == 7)
            return true;

        if (chatData.msgType == 8 &&
                (chatData.ftype == 0 || chatData.ftype == -1 || chatData.ftype ==1)) {
            return true;
        }

        return false;
    }

    public static boolean isEmojiOriginal(RecMessageItem msg) {
        // Narrower than isOriginalEmoji: only the "original" emojiType counts here, not gif files
        // or ftype 2.
        if (msg.msgType == 8) {
            FileMsgEntity entity = new FileMsgEntity(msg);
            if (TextUtils.equals(entity.emojiType, "original")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMsgCanReEdit(RecMessageItem item) {
        String content = null;
        int originMsgType = -1;
        // originContent is read with getString, which throws when the key is absent, leaving
        // content null and making the result false. originMsgType uses optInt and defaults to 0.
        try {
            JSONObject paramJson = new JSONObject(item.paramJson);
            originMsgType = paramJson.optInt("originMsgType");
            content = paramJson.getString("originContent");
        } catch (JSONException e) {
        }
        if (StringUtils.isBlank(content)) {
            return false;
        }
        // Content containing the localized image placeholder can be re-edited only when the
        // original type was 2.
        if (content.contains(FlutterMultiLangModel.getFormattedText("ext_msg_image", null))) {
            //旧的消息保存在原始消息中，需自行判断图片类型为如图消息
            if (originMsgType != 2) {
                return false;
            }
        }
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            long date = df.parse(item.sendTime).getTime();
            long now = NetWorkManager.getInstance().getServerTime();
            // The window is MelvenixConfiguration.getReEditMinutes() minutes and is measured as an
            // absolute difference, like ifMsgCanEdit.
            if (Math.abs(now - date) <= MelvenixConfiguration.getReEditMinutes() * 60 * 1000) {
                return true;
            }
        } catch (ParseException e) {
        }
        return false;
    }


    public static boolean isOriginalEmoji(RecMessageItem msgList) {
        // Treats as "original" any type 8 file that is a gif, has ftype 2, or has emojiType
        // "original"; the reply, relay and collect checks rely on this.
        if (msgList.msgType == 8) {
            FileMsgEntity entity = new FileMsgEntity(msgList);
            //gif表情、原图都不可以回复
            return "gif".equalsIgnoreCase(entity.ext) || 2 == entity.ftype
                    || TextUtils.equals("original", entity.emojiType);
        }
        return false;
    }

    public static boolean isRichMarkdown(RecMessageItem item) {
        // Wraps AIStreamType.isRichMarkdown and turns any throwable into false with a warning.
        try {
            return AIStreamType.isRichMarkdown(item);
        } catch (Throwable throwable) {
            YZJLog.warn("RecMessageItemTransformer", "isRichMarkdown e = " + throwable.getMessage());
        }
        return false;
    }

    /**
     * 是否是富文本markdown解析消息
     */
    public static boolean isRichMarkdownParseParam(String param) {
        try {
            JSONObject object = new JSONObject(param);
            AIStreamType aiStreamType = AIStreamType.fromValue(object.optInt("streamType", 0));

            return aiStreamType == AIStreamType.MSG_RICH_MARKDOWN;
        } catch (Throwable throwable) {
            YZJLog.warn("RecMessageItemTransformer", "isRichMarkdownParseParam e = " + throwable.getMessage());
        }
        return false;

    }

    /**
     * Empty params give false. When a replyParam object is present, its streamType is checked
     * instead of the top-level one, so a reply to a rich markdown message is also matched.
     */
    public static boolean isRichMarkdownReply(String param) {
        try {
            if (TextUtils.isEmpty(param)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(param);
            JSONObject replyParam = jsonObject.optJSONObject("replyParam");
            if (replyParam != null) {
                jsonObject = replyParam;
            }
            AIStreamType aiStreamType = AIStreamType.fromValue(jsonObject.optInt("streamType", 0));
            return aiStreamType == AIStreamType.MSG_RICH_MARKDOWN;
        } catch (Throwable throwable) {
            YZJLog.warn("RecMessageItemTransformer", "isRichMarkdownReply e = " + throwable.getMessage());
        }


        return false;
    }

    /**
     * Members banned in the group get no reply. For messages from someone else whose id ends with
     * extSuffix, the sender's details must be found and have a non-empty name. In external groups
     * they are looked up by id and eid, otherwise through the cache via the group's comUserIds.
     * Own messages and other senders pass.
     */
    private static boolean isShowReply(Group group, RecMessageItem msgList) {
        if (ImUtils.isGroupBannedForMember(group)) {
            return false;
        }

        if (msgList != null && !TextUtils.isEmpty(msgList.fromUserId) && msgList.fromUserId.endsWith(MelvenixConfiguration.extSuffix) && !Me.get().isCurrentMe(msgList.fromUserId)) {
            PersonDetail person = null;
            if (group.isExtGroup()) {
                person = XTPersonDataHelper.getInstance().findByIdAndEid(msgList.fromUserId,
                        group.getEidByUserId(msgList.fromUserId));
            } else {
                person = Cache.getPersonDetailByComUserIds(group.getComUserIdsByParticipantId(msgList.fromUserId));
            }
            if (person == null || TextUtils.isEmpty(person.name)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isShowVoiceTrans(RecMessageItem item) {
        // Shows the transcription entry for voice messages that have no recognized text yet, or
        // when team recognition is off; this is the opposite of isVoiceCanCopy for type 3.
        if (item.msgType != 3) {
            return false;
        }
        VoiceMsgEntity msgEntity = new VoiceMsgEntity(item);
        return TextUtils.isEmpty(msgEntity.recognizedText) || !TeamPrefs.isVoiceRecognizeEnabled();

    }

    /**
     * 判定是否可展示语音智能转文字
     */
    public static boolean isShowVoiceTransTT(RecMessageItem item) {
        return item.msgType==3;
    }

    public static boolean isShowWorkPlan(RecMessageItem item) {
        // Voice with recognized text is accepted before the group-note check runs. After that,
        // group notes are refused, and text, app share, rich markdown, valid image entities and
        // type 8 cloud documents (ftype 0, -1, 1) are accepted.
        if (isVoiceCanCopy(item)) {
            return true;
        }
        if (item.isGroupNoteMsgType()) {
            return false;
        }
        boolean workplan = false;
        if (item.msgType == 2 ||
                item.msgType == 7
                ||AIStreamType.isRichMarkdown(item)
        ) {
            workplan = true;
        } else if (item instanceof ImageMsgEntity) {
            workplan = ((ImageMsgEntity) item).isFileValid();
        } else if (item.msgType == 8 && (item.ftype == 0 || item.ftype == -1 || item.ftype ==1)) {
            //云文档，可以创建日程和任务
            workplan = true;
        }
        return workplan;
    }

    public static boolean isSupportCollectEmotion(RecMessageItem globalSearchRecItem) {
        FileMsgEntity entity = null;
        // Image entities are used directly and raw type 8 items are wrapped; any other message
        // gives false.
        if (globalSearchRecItem instanceof ImageMsgEntity) {
            entity = (FileMsgEntity) globalSearchRecItem;
        } else if (globalSearchRecItem.msgType == 8) {
            entity = new FileMsgEntity(globalSearchRecItem);
        }
        if (entity != null && (
                "gif".equalsIgnoreCase(entity.ext) || "jpg".equalsIgnoreCase(entity.ext) ||
                        "png".equalsIgnoreCase(entity.ext) || "jpeg".equalsIgnoreCase(entity.ext)
        )) {
            // Only gif, jpg, png and jpeg files (case-insensitive) of at most 1048576 bytes
            // qualify. A size of "2097152" gives false. An unparseable size is logged and left at
            // 0, so validity alone decides.
            long minetFile_1M = 1 * 1024 * 1024;
            long size = 0;
            try {
                size = Long.parseLong(entity.size);
            } catch (Exception e) {
                YZJLog.errorDefault("isSupportCollectEmotion#e:" + e);
            }
            boolean isSupportCollectEmotion = size <= minetFile_1M;
            //超出1M不能收藏
            if (isSupportCollectEmotion) {
                return entity.isFileValid();
            }
        }
        return false;

    }

    public static boolean isSupportItsm(RecMessageItem item) {
        boolean itsm = false;
        if (item.isGroupNoteMsgType()) {
            return false;
        }
        // Files of type 8 or 15 qualify when their ftype is 1, or when they have an image
        // extension and ftype is not 2. They must also not be original emojis, and image entities
        // must be valid.
        if (item.msgType == 8 || item.msgType == 15) {
            FileMsgEntity entity = new FileMsgEntity(item);
            itsm = (item.ftype == 1 || (ImageUitls.isImageFile(entity.ext) && item.ftype != 2))
                    && !isOriginalEmoji(item)
                    && (!(item instanceof ImageMsgEntity) || ((ImageMsgEntity) item).isFileValid());
        }
        // Any message whose groupId ends with "_ext" is excluded whatever its type, so groupId
        // must be non-null here.
        boolean doc = item.groupId.endsWith("_ext");
        if (doc) {
            return false;
        }
        return item.msgType == 2
                || item.msgType == 4
                || item.msgType == 23
                || itsm;

    }

    /**
     * 设置快捷表情面板
     */
    public static boolean isSupportQuickExpr(RecMessageItem item, Group group) {
        // The panel is allowed only in groups of type 1 or 2 or in robot public groups, and never
        // for status 3 or 5. Beyond that it is limited to the listed types and rich markdown.
        int groupType = group.groupType;
        if (groupType == 1 || groupType == 2 || group.isRobotPublicGroup()) {
            if (item.status != 3 && item.status != 5) {
                return item.msgType == 2
                        || item.msgType == 8
                        || item.msgType == 17
                        || item.msgType == 3
                        || item.msgType == 7
                        || item.msgType == 22
                        || item.msgType == 23
                        || item.msgType == 16
                        || item.msgType == 28
                        || AIStreamType.isRichMarkdown(item)
                        ;

            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    public static boolean isVoiceCanCopy(RecMessageItem item) {
        if (item.msgType != 3) {
            return false;
        }
        VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(item);
        // Copying voice needs both team recognition on and non-empty recognized text.
        return TeamPrefs.isVoiceRecognizeEnabled() && !TextUtils.isEmpty(voiceMsgEntity.recognizedText);

    }


    /**
     * 多选模式下是否显示勾选框
     */
    public static boolean showCheckboxInMultiSelMode(RecMessageItem item) {
        // Type 30 messages not shown on the right side have no checkbox. Invalid types, system
        // (0), event (9) and interactive card (28) messages are also excluded. Everything else
        // follows the relay rule.
        if (item.msgType == 30 && !item.isRightShow()) {
            return false;
        }
        if (!MessageConstantCopy.isValidMsgType(item.msgType) || item.msgType == 0
                || item.msgType == 9
                || item.msgType == 28
        ) {
            return false;
        }
        if (!ifCanRelay(item)) {
            return false;
        }

        return true;
    }

    public static boolean showCloudDisk(RecMessageItem item) {
        // Uses the same type 8 ftype set (0, -1, 1) that the task and work-plan checks treat as
        // cloud documents.
        return item.msgType == 8 &&
                (item.ftype == 0 || item.ftype == -1 || item.ftype ==1);
    }

    public static RecMessageItem transAIStreamMsg(RecMessageItem msgList, int streamType) {
        // An unknown code (fromValue gives null) and enum values not listed below both become
        // UnKnowMsgEntitiy. The four markdown-derived types share AIMarkdownMsgEntity.
        AIStreamType aiStreamType = AIStreamType.fromValue(streamType);
        RecMessageItem item;

        if (aiStreamType == null) {
            item = new UnKnowMsgEntitiy(msgList);
            return item;
        }

        switch (aiStreamType) {
            case MSG_PLACE_HOLDER:
                item = new AIStreamMsgEntity(msgList);
                break;
            case MSG_MARKDOWN:
            case MSG_MD_IMAGE:
            case MSG_MD_VIDEO:
            case MSG_MD_FILE:
                item = new AIMarkdownMsgEntity(msgList);
                break;
            case MSG_CARD:
                item = new AICardMsgEntity(msgList);
                break;
            case MSG_FAQ:
                item = new AIFaqMsgEntity(msgList);
                break;
            case MSG_BPM_CARD:
                item = new BpmCardMsgEntity(msgList);
                break;
            case MSG_RICH_MARKDOWN:
                item = new RichMarkdownMsgEntity(msgList);
                break;
            default:
                item = new UnKnowMsgEntitiy(msgList);
                break;
        }
        return item;
    }

    public static RecMessageItem transDirectPushMsg(RecMessageItem item, int streamType) {
        // Rebuilds the entity only when a pushed streamType differs from the one the AI entity
        // already has. Returning null means no conversion is needed.
        if (item.msgType == 29 && item instanceof AIStreamMsgEntity &&
                (((AIStreamMsgEntity) item).getStreamType()) != streamType) {
            return transAIStreamMsg(item, streamType);
        }
        return null;
    }

    public static RecMessageItem transMsg(RecMessageItem item) {
        if (item == null)
            return null;
        // parseParam runs first so that the entity constructors see parsed params. isMiddle is
        // reset on the input, and system, event, text-link, image-text and some card entities set
        // it back to true.
        item.parseParam();
        RecMessageItem inner;
        item.isMiddle = false;
        switch (item.msgType) {
            case 0:
                inner = new SystemMsgEntity(item);
                inner.isMiddle = true;
                break;
            case 9:
                inner = new EventMsgEntity(item);
                inner.isMiddle = true;
                break;
            case 2:
            case 23:
                inner = new TextMsgEntity(item);
                // Text whose remoteType is CONTROL or ASSIST returns a RemoteMsgEntity built from
                // the original item, which skips the reply and emoji handling.
                if (TextUtils.equals(((TextMsgEntity) inner).remoteType, "CONTROL") ||
                        TextUtils.equals(((TextMsgEntity) inner).remoteType, "ASSIST")) {
                    return new RemoteMsgEntity(item);
                }
                // Reply text becomes a link reply for replyType 3 or an image reply for replyType
                // 2; any other replyType stays a TextMsgEntity. Forwarded text that has a
                // forwardPersonName is also left as plain text.
                if (!TextUtils.isEmpty(inner.replyMsgId)) {
                    switch (inner.replyType) {
                        case 3: {
                            inner = new ReplyLinkMsgEntity(inner);
                        }
                        break;
                        case 2: {
                            inner = new ReplyImageMsgEntity(inner);
                        }
                        break;
                    }
                } else if (!TextUtils.isEmpty(((TextMsgEntity) inner).forwardPersonName)) {
                    // nothing to do
                } else {
                    // Text wrapped completely in square brackets, such as "[smile]", is run
                    // through the emotion spanner at sizes of 28 dp and 2 dp converted to pixels.
                    // When it succeeds, the message becomes a CharExprMsgEntity carrying the
                    // spanned string.
                    if (inner.content != null && inner.content.startsWith("[") &&
                            inner.content.endsWith("]")) {//带[]的文字强制checkValidExpr
                        SpannableString spannableString = new SpannableString(inner.content);
                        Context context = MelvenixApplication.getContext();
                        if (ExpressionUtilCore.spanAllEmotions(context, null, spannableString, null,
                                DensityUtil.dip2px(context, 28f),
                                DensityUtil.dip2px(context, 2f), true)) {
                            inner = new CharExprMsgEntity(inner);
                            ((CharExprMsgEntity) inner).spannableString = spannableString;
                        }
                    }
                }
                break;
            case 1:
            case 101:
            case 102:
            case 103:
                inner = new CallMsgEntity(item);
                break;
            case 3:
                inner = new VoiceMsgEntity(item);
                break;
            case 4:
            case 10:
                inner = new ImageMsgEntity(item);
                break;
            case 5:
                inner = new TextLinkMsgEntity(item);
                inner.isMiddle = true;
                break;
            case 6:
                inner = new ImageTextMsgEntity(item);
                if (((ImageTextMsgEntity) inner).isTypeNewsMutil())
                    inner = new MultiImageTextMsgEntitiy(inner);
                inner.isMiddle = true;
                break;
            case 7:
                inner = new AppShareMsgEntity(item);
                // App shares with customStyle 3 are rebuilt as business cards from the original
                // item.
                if (((AppShareMsgEntity) inner).customStyle == 3) {
                    inner = new BusinessCardMsgEntity(item);
                }
                break;
            case 16:
                inner = new MergeMsgEntitiy(item);
                break;
            case 17:
                inner = new SmartDocumentEntity(item);
                break;
            case 22:
                inner = new MiniProgramMsgEntity(item);
                break;
            case 27:
                inner = new BpmCardMsgEntity(item);
                break;
            case 28:
                InteractiveCardMsgEntity interactiveCardMsgEntity = new InteractiveCardMsgEntity(item);
                // Interactive cards are centred only when showType is 1.
                final boolean isMiddle = interactiveCardMsgEntity.getShowType() == 1;
                interactiveCardMsgEntity.isMiddle = isMiddle;
                inner = interactiveCardMsgEntity;
                break;
            case 29:
                try {
                    // For type 29, streamType is read from paramJson with a default of 0, and any
                    // parse error yields an unknown entity.
                    JSONObject paramJson = new JSONObject(item.paramJson);
                    inner = transAIStreamMsg(item, paramJson.optInt("streamType", 0));
                } catch (Throwable throwable) {
                    inner = new UnKnowMsgEntitiy(item);
                }
                break;
            case 8:
            case 15:
                FileMsgEntity fileMsgEntity = new FileMsgEntity(item);
                inner = fileMsgEntity;
                // ftype 1 or 2 becomes an image, 3 a video and 4 a voice message, and -1 with an
                // image extension also becomes an image. For example, ftype -1 with "png" gives an
                // ImageMsgEntity, while ftype -1 with "pdf" or ftype 0 with "png" stays a
                // FileMsgEntity.
                if (inner.ftype == 1 || inner.ftype == 2) {
                    inner = new ImageMsgEntity(inner);
                } else if (inner.ftype == 3) {
                    inner = new VideoMsgEntity(inner);
                } else if (inner.ftype == 4) {
                    inner = new VoiceMsgEntity(inner);
                } else if (inner.ftype == 0 && ImageUitls.isImageFile(fileMsgEntity.ext)) {
                    //nothing to do
                } else if (inner.ftype == -1 && ImageUitls.isImageFile(fileMsgEntity.ext)) {
                    inner = new ImageMsgEntity(inner);
                }
                break;

            case 30:
                /*
                待插入的新多模态消息很多，先做一层模块区分，有针对性的定制化
                 */
                VoiceAssistantAiMultiMsgEntity aiMultiMsgEntity = new VoiceAssistantAiMultiMsgEntity(item);
                // imageAttachMode chooses between the image and the file multimodal entity, both
                // built from the original item.
                if (aiMultiMsgEntity.imageAttachMode) {
                    inner = new VoiceAssistantAiMultiImageMsgEntity(item);
                } else {
                    inner = new VoiceAssistantAiMultiFileMsgEntity(item);
                }
                break;
            default:
                inner = new UnKnowMsgEntitiy(item);
                break;
        }

        return inner;
    }

    /**
     * 转置置顶功能支持消息类型
     */
    public static RecMessageItem transPinSupportMsg(RecMessageItem msgList) {
        // Types 2 to 8, 15, 16 and 23 go through transMsg. Type 29 goes through only for the
        // markdown family, rich markdown included, and everything else becomes UnKnowMsgEntitiy.
        // parseParam runs here and again inside transMsg.
        if (msgList == null) {
            return null;
        }
        msgList.parseParam();
        msgList.isMiddle = false;
        RecMessageItem item;

        switch (msgList.msgType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 15:
            case 16:
            case 23:
                item = transMsg(msgList);
                break;

            case 29:
                AIStreamType aiStreamType = AIStreamType.getAIStreamStatus(msgList);
                if (aiStreamType == AIStreamType.MSG_MARKDOWN
                        || aiStreamType == AIStreamType.MSG_MD_IMAGE
                        || aiStreamType == AIStreamType.MSG_MD_VIDEO
                        || aiStreamType == AIStreamType.MSG_MD_FILE
                        || aiStreamType == AIStreamType.MSG_RICH_MARKDOWN) {
                    item = transMsg(msgList);
                } else {
                    item = new UnKnowMsgEntitiy(msgList);
                }
                break;

            default:
                item = new UnKnowMsgEntitiy(msgList);
                break;
        }
        return item;
    }


}
