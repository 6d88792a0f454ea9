/*
 * Builds Group objects from database cursor rows and produces the one-line plain-text preview of a
 * group's latest message. fromCursor reads every column through the get*Safely helpers, which turn
 * a null or closed cursor, a missing column, SQL NULL or a read error into "" or 0, so a partly
 * readable row still yields a usable Group. getGroupContent turns the stored lastMsgContent into
 * preview text. wrapLastMsgContent rebuilds the preview from the attached lastMsg in this order:
 * an optional sender prefix, a per-type summary from wrapSpecialLastMsgContent, param-merged
 * content, recognized voice text, and AI stream parsing. It writes the result back into the Group,
 * and it also updates lastMsgType and lastMsgUserName, so callers get the passed-in object mutated
 * as well as the returned string.
 */
package com.dornemex.eas.eclite.model.helper;

import android.database.Cursor;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.markdown.MarkdownParser;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.Reply;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.model.faqcard.model.ContentType;
import com.galvonex.im.chat.model.faqcard.parser.ContentParser;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.InternationalUtils;
import com.galvonex.utils.ReplaceUtils;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity;
import com.galvonex.voiceassistant.wigdet.markdwonform.MarkdownFormProtocolParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no fields of its own, so each call works only on the Group and
 * Cursor it is given.
 */
public final class GroupTransformer {

    // ==================== 主要方法 ====================

    /**
     * 从 Cursor 解析 Group
     *
     * @param cursor 数据库游标
     * @return Group 对象
     */
    public static Group fromCursor(Cursor cursor) {
        // Passes false, so lastMsgJson is never read from the cursor on this path.
        return fromCursor(cursor, false);
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first. A null or
     * closed cursor returns a fresh Group with every field at its default. Exceptions the
     * per-field helpers do not absorb, such as one from filterSpecialName or getGroupManagerIds,
     * are logged by the outer catch. In that case the partly filled group is returned, and fields
     * after the failing step keep their defaults.
     */
    public static Group fromCursor(Cursor cursor, boolean keepLastMsgJson) {
        Group group = new Group();
        if (cursor == null) {
            return group;
        }

        try {
            if (cursor.isClosed()) {
                return group;
            }
            // 逐个读取必要的字段，每个都有异常保护
            group.groupId = getStringSafely(cursor, "groupId");
            group.groupType = getIntSafely(cursor, "groupType");
            // filterSpecialName calls group.isPublicAccount() on the group as filled so far, so it
            // can see groupId and groupType from the lines above but none of the fields read
            // below.
            group.groupName = filterSpecialName(getStringSafely(cursor, "groupName"), group);
            group.status = getIntSafely(cursor, "status");
            group.unreadCount = getIntSafely(cursor, "unreadCount");
            group.lastMsgSendTime = getStringSafely(cursor, "lastMsgSendTime");
            group.draftMsg = getStringSafely(cursor, "draftContent");
            group.lastDraftTime = getStringSafely(cursor, "lastChangedTime");

            group.notifyDesc = getStringSafely(cursor, "notifyDesc");
            group.oppoNotifyStatus = getStringSafely(cursor, "oppoNotifyStatus");
            group.notifyType = getIntSafely(cursor, "notifyType");
            group.stickFlag = getIntSafely(cursor, "stickFlag");

            // Falls back to the send time when the draft time column is missing or NULL, because
            // both of those come back as "". For example, lastChangedTime NULL with
            // lastMsgSendTime "1700" gives lastDraftTime "1700". This must stay after the
            // lastMsgSendTime read.
            if (TextUtils.isEmpty(group.lastDraftTime)) {
                group.lastDraftTime = group.lastMsgSendTime;
            }

            group.lastMsgId = getStringSafely(cursor, "lastMsgId");
            // Stored raw here; the preview text is derived later by getGroupContent or
            // wrapLastMsgContent.
            String originalLastMsgContent = getStringSafely(cursor, "lastMsgContent");
            group.lastMsgContent = originalLastMsgContent;

            group.tag = getStringSafely(cursor, "tag");
            group.subTag = getStringSafely(cursor, "subTag");
            group.fold = getIntSafely(cursor, "fold");
            group.manager = getIntSafely(cursor, "manager");
            group.headerUrl = getStringSafely(cursor, "headerUrl");
            group.inputType = getIntSafely(cursor, "inputType");
            group.delFlag = getIntSafely(cursor, "delFlag");
            group.mCallStatus = getIntSafely(cursor, "mCallStatus");
            group.mCallStartTime = getLongSafely(cursor, "mCallStartTime");
            group.mCallOrganizer = getStringSafely(cursor, "mCallOrganizer");
            group.channelId = getStringSafely(cursor, "channelId");

            group.managerIds = getStringSafely(cursor, "managerIds");
            group.groupClass = getStringSafely(cursor, "groupClass");
            // Derived from the managerIds string read just above, so the two lines must keep this
            // order.
            group.managerList = group.getGroupManagerIds(group.managerIds);
            group.appUpdateTime = getStringSafely(cursor, "appUpdateTime");
            group.extendUpdateTime = getStringSafely(cursor, "extendUpdateTime");
            group.lastMsgType = getIntSafely(cursor, "lastMsgType");
            group.lastUnReadCount = getIntSafely(cursor, "lastUnReadCount");
            group.classifyId = getStringSafely(cursor, "classifyId");
            group.preFetchStatus = getIntSafely(cursor, "preFetchStatus");
            group.participantsMD5 = getStringSafely(cursor, "participantsMD5");
            group.params = getStringSafely(cursor, "param");
            group.updateFlag = getStringSafely(cursor, "updateFlag");
            group.robotUpdateTime = getLongSafely(cursor, "robotUpdateTime");
            group.syncedRobotUpdateTime = getLongSafely(cursor, "syncedRobotUpdateTime");
            group.lastMsgFromUserId = getStringSafely(cursor, "lastMsgFromUserId");
            group.lastMsgParamJson = getStringSafely(cursor, "lastMsgParamJson");

            group.bigInputDraft = getStringSafely(cursor, "bigInputDraft");
            group.smallDraftDescriptor = getStringSafely(cursor, "smallDraftDescriptor");
            group.bigDraftDescriptor = getStringSafely(cursor, "bigDraftDescriptor");
            // 最近一条阅读过的消息id
            group.lastReadMsgId = getStringSafely(cursor, "lastReadMsgId");

            group.customFold = getIntSafely(cursor, "customFold");
            group.needRecalculateExtOrgFlag = getIntSafely(cursor, "needRecalculateExtOrgFlag");
            group.isExtOrg = getIntSafely(cursor, "isExtOrg");
            group.orgFlagName = getStringSafely(cursor, "orgFlagName");
            group.userEids = getStringSafely(cursor, "userEids");
            // Only a stored 1 turns the flag on. NULL, a missing column or a read error all give 0
            // and therefore false.
            group.isAutoTranslateEnable = getIntSafely(cursor, "autoTranslateEnable") == 1;
            group.autoTranslateTime = getLongSafely(cursor, "autoTranslateTime");
            // 公共号所有者标识,从数据库里读取
            group.pubAttribute = getIntSafely(cursor, "pubAttribute");

            // 国际化群名称字符串
            group.i18nNames = getStringSafely(cursor, "i18nNames");
            // 文件助手未读数
            group.fileAssistantUnread = getStringSafely(cursor, "fileAssistantUnread");

            group.isVoiceSwitch=getIntSafely(cursor,"voiceSwitch")==1;

            // 如果需要保留LastMsgJson，从Cursor中读取
            if (keepLastMsgJson) {
                // Read only on request; otherwise lastMsgJson keeps whatever the new Group holds,
                // and getRichMarkdownLastMsgContent then falls back to other sources.
                group.lastMsgJson = getStringSafely(cursor, "lastMsgJson");
            }

        } catch (Exception e) {
            // 捕获所有异常，防止崩溃
            YZJLog.errorWithThrowable("GroupTransformer", "fromCursor error: " + e.getMessage(), e);
        }
        // Reached both after a full read and after a caught exception, so the returned group may
        // be only partly filled.
        return group;
    }

    private static String filterSpecialName(String name, Group group) {
        // Public accounts get their name passed through InternationalUtils.translate; every other
        // group keeps the stored name unchanged.
        return group.isPublicAccount() ? InternationalUtils.translate(name) : name;
    }

    /**
     * 获取群组内容摘要
     *
     * @param group 群组对象
     * @return 群组内容摘要
     */
    public static String getGroupContent(Group group) {

        // For groupType 100 or 101 with stored content, the method first tries the reply/language
        // rewrite in parseMsg and returns that result markdown-cleaned. If the param JSON is
        // empty, the rewrite is empty, or it throws, the cleaned raw content is returned instead.
        // This branch only cleans markdown; the other group types are also converted to plain
        // text.
        if ((group.groupType == 100 || group.groupType == 101)
                && !TextUtils.isEmpty(group.lastMsgContent)) {
            try {
                // The column reader gives "" when lastMsgParamJson is missing, which skips the
                // rewrite entirely.
                String paramJSON = group.lastMsgParamJson;
                if (!TextUtils.isEmpty(paramJSON)) {
                    String tmpContent = parseMsg(paramJSON, group.lastMsgContent);
                    if (!TextUtils.isEmpty(tmpContent)) {
                        return MarkdownFormProtocolParser.cleanMarkdown(tmpContent);
                    }
                }
            } catch (Exception e) {
                // Covers exceptions from parseMsg, such as an out-of-range reply span, so the
                // raw-content fallback below still runs.
                YZJLog.errorException(e);
            }

            return MarkdownFormProtocolParser.cleanMarkdown(group.lastMsgContent);
        }
        // Null becomes "", and toSessionListPreviewText returns "" for that without touching the
        // markdown helpers.
        return toSessionListPreviewText(group.lastMsgContent == null ? "" : group.lastMsgContent);
    }

    //设置当前最新消息的发送者姓名
    private static void getLastMsgUserName(Group group) {
        if (group.lastMsg != null) {
            if (!MessageConstantCopy.isBotPrefixed(group.lastMsg.fromUserId)) {
                // 非机器人消息，从数据库获取群成员信息
                if (group.lastMsg.fromUserId != null) {
                    PersonDetail person = XTPersonDataHelper.getInstance()
                            .findGroupPerson(group, group.lastMsg.fromUserId);
                    if (person != null && !StringUtils.isBlank(person.remark)) {
                        // 优先使用remark备注名称
                        group.lastMsgUserName = person.remark;
                    } else {
                        // 按优先级获取昵称：群昵称 > 消息昵称 > 个人详情中的名称
                        String groupNickname = GroupNicknameStore.getNicknameByGroupIdPersonId(group.groupId, group.lastMsg.fromUserId);
                        if (!TextUtils.isEmpty(groupNickname)) {
                            group.lastMsgUserName = groupNickname;
                        } else if (!TextUtils.isEmpty(group.lastMsg.nickname)) {
                            group.lastMsgUserName = group.lastMsg.nickname;
                        } else if (person != null) {
                            group.lastMsgUserName = person.name;
                        }
                    }
                } else if (!TextUtils.isEmpty(group.lastMsg.nickname)) {
                    group.lastMsgUserName = group.lastMsg.nickname;
                }
            } else {
                // 机器人消息
                RobotCtoModel model = XTGroupRobotDataHelper.queryRobot(group.groupId,
                        group.lastMsg.fromUserId);
                // The robot name is taken only when a robot is found and its name is non-empty;
                // otherwise the previous value stays.
                if (model != null && !TextUtils.isEmpty(model.getRobotNameWithEnv())) {
                    group.lastMsgUserName = model.getRobotNameWithEnv();
                }
            }
        }
    }

    // ==================== 字段解析方法 ====================

    /**
     * 安全地获取Cursor中的字符串字段，添加错误处理
     *
     * @param cursor    数据库游标
     * @param fieldName 字段名称
     * @return 字段值，如果出错返回空字符串
     */
    private static String getStringSafely(Cursor cursor, String fieldName) {
        // Returns "" in every failure case: null cursor, closed cursor, missing column
        // (getColumnIndex gives -1), SQL NULL, or an exception. Callers therefore cannot tell any
        // of these apart from a stored empty string.
        if (cursor == null) {
            return "";
        }
        try {
            if (cursor.isClosed()) {
                return "";
            }
            int columnIndex = cursor.getColumnIndex(fieldName);
            if (columnIndex == -1) {
                // 列不存在，返回空字符串
                return "";
            }
            // 如果字段为null，返回空字符串
            return cursor.isNull(columnIndex) ? "" : cursor.getString(columnIndex);
        } catch (Exception e) {
            // 捕获所有异常，包括DeadObjectException
            YZJLog.error("GroupTransformer", "getStringSafely error for " + fieldName + ": " + e.getMessage());
            // 返回空字符串，让应用继续运行
            return "";
        }
    }

    /**
     * 安全地获取Cursor中的整数字段，添加错误处理
     *
     * @param cursor    数据库游标
     * @param fieldName 字段名称
     * @return 字段值，如果出错返回0
     */
    private static int getIntSafely(Cursor cursor, String fieldName) {
        // Returns 0 in every failure case, so a stored 0 and an absent column look the same. Flag
        // checks such as == 1 rely on this to default to false.
        if (cursor == null) {
            return 0;
        }
        try {
            if (cursor.isClosed()) {
                return 0;
            }
            int columnIndex = cursor.getColumnIndex(fieldName);
            if (columnIndex == -1) {
                // 列不存在，返回0
                return 0;
            }
            // 如果字段为null，返回0
            return cursor.isNull(columnIndex) ? 0 : cursor.getInt(columnIndex);
        } catch (Exception e) {
            // 捕获所有异常，包括DeadObjectException
            YZJLog.error("GroupTransformer", "getIntSafely error for " + fieldName + ": " + e.getMessage());
            // 返回0，让应用继续运行
            return 0;
        }
    }

    /**
     * 安全地获取Cursor中的长整数字段，添加错误处理
     *
     * @param cursor    数据库游标
     * @param fieldName 字段名称
     * @return 字段值，如果出错返回0
     */
    private static long getLongSafely(Cursor cursor, String fieldName) {
        // Follows the same rules as getIntSafely, but for long columns such as timestamps. A
        // missing or unreadable value becomes 0L.
        if (cursor == null) {
            return 0L;
        }
        try {
            if (cursor.isClosed()) {
                return 0L;
            }
            int columnIndex = cursor.getColumnIndex(fieldName);
            if (columnIndex == -1) {
                // 列不存在，返回0
                return 0L;
            }
            // 如果字段为null，返回0
            return cursor.isNull(columnIndex) ? 0L : cursor.getLong(columnIndex);
        } catch (Exception e) {
            // 捕获所有异常，包括DeadObjectException
            // 记录错误但不影响应用运行
            YZJLog.error("GroupTransformer", "getLongSafely error for " + fieldName + ": " + e.getMessage());
            // 返回0，让应用继续运行
            return 0L;
        }
    }


    /**
     * 判断是否应该显示发送者名称
     *
     * @return 是否显示发送者名称
     */
    public static boolean showSenderName(Group group) {

        // True only for groupType 2 when the last message type is neither 0 nor 9. For that group
        // type the caller must have set lastMsg, since its msgType is read without a check;
        // wrapLastMsgContent calls this only inside its lastMsg != null branch.
        if (group.groupType == 2) {
            int msgType = group.lastMsg.msgType;
            return msgType != 0 && msgType != 9;
        }

        return false;
    }

    /**
     * Strips the markdown form protocol first and then converts the remaining markdown to plain
     * text. Null or empty input returns "".
     */
    private static String toSessionListPreviewText(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        return RichMarkdownShowController.markdownToPlainText(MarkdownFormProtocolParser.cleanMarkdown(raw));
    }


    /**
     * Takes the first non-empty source in this order: the "content" field of lastMsgJson, then
     * lastMsg.content, then the stored lastMsgContent. That source is converted to plain text, and
     * "" is returned when all three are empty.
     */
    private static String getRichMarkdownLastMsgContent(Group group) {
        if (group == null) {
            return "";
        }
        String markdownContent = parseMarkdownToContent(group.lastMsgJson);
        if (TextUtils.isEmpty(markdownContent)) {
            markdownContent = group.lastMsg != null ? group.lastMsg.content : null;
        }
        if (TextUtils.isEmpty(markdownContent)) {
            markdownContent = group.lastMsgContent;
        }
        return TextUtils.isEmpty(markdownContent) ? "" : RichMarkdownShowController.markdownToPlainText(markdownContent);
    }

    private static String parseMarkdownToContent(String markdownJson) {
        // The literal string "null" is treated as absent, the same as empty input.
        if (TextUtils.isEmpty(markdownJson) || TextUtils.equals("null", markdownJson)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(markdownJson);
            // optString gives "" when the key is missing, which makes
            // getRichMarkdownLastMsgContent fall back to its next source.
            return jsonObject.optString("content");
        } catch (Throwable e) {
            YZJLog.error("GroupTransformer", "parseMarkdownToContent e = " + e.getMessage());
            // Catches Throwable, so even malformed JSON only yields "" and triggers the caller's
            // fallback.
            return "";
        }
    }

    public static PersonDetail getSinglePerson(Group group) {
        // Only groupType 1 is handled; every other type returns null at once.
        if (group.groupType != 1) {
            return null;
        }
        if (group.newParticipantIds == null || group.newParticipantIds.isEmpty()) {
            // Loads participant ids from the message store only when none are cached, and keeps
            // them on the group so later calls skip the query.
            group.newParticipantIds = XTMessageDataHelper.getGroupParticipantIds(group.groupId);
        }
        if (group.newParticipantIds == null || group.newParticipantIds.isEmpty()) {
            return null;
        }
        // Returns the first participant that is not the current user. For example, participants
        // [me, B] give B's PersonDetail, while a list holding only the current user gives null.
        for (ComUserIds id : group.newParticipantIds) {
            if (id != null && !Me.get().isCurrentMe(id.getPersonId())) {
                return XTPersonDataHelper.getInstance().findByComUserIds(id);
            }
        }
        return null;
    }

    /**
     * Treats the input as FAQ content only when paramJson holds a streamStatus key and its
     * streamType, defaulting to 1 when absent, equals MSG_FAQ. Every other case, including null
     * paramJson or the string "null", parses jsonContent as markdown. Any exception returns
     * jsonContent unchanged.
     */
    private static String parseLastMsgContentAiStream(String jsonContent, String paramJson) {
        try {
            if (paramJson != null && !TextUtils.equals("null", paramJson)) {
                JSONObject paramObject = new JSONObject(paramJson);
                boolean has = paramObject.has("streamStatus");
                if (has) {
                    int msgType = paramObject.optInt("streamType", 1);
                    if (msgType == AIStreamType.MSG_FAQ.getValue()) {
                        ContentParser contentParser = new ContentParser();
                        List<Object> contentList = contentParser.parseContent(jsonContent);
                        StringBuilder contentBuilder = new StringBuilder();
                        String content;
                        // String items are HTML-stripped and ContentType items contribute
                        // getText(); items of any other type are dropped.
                        for (Object object : contentList) {
                            if (object instanceof String) {
                                content = (String) object;
                                // 去除HTML标签
                                content = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT).toString();

                                // Whitespace-only fragments skip the bracket check but are still
                                // appended below.
                                if (!content.trim().isEmpty()) {
                                    // Html.fromHtml decodes entities, so an escaped tag such as
                                    // "&lt;b&gt;" comes out as a literal "<b>". This second pass
                                    // strips those, and only runs when the decoded text holds an
                                    // angle bracket.
                                    if (content.contains("<") || content.contains(">")) {
                                        // Removes every span from "<" through the next ">". For
                                        // example, "a <b>x" becomes "a x", while a lone "<" with
                                        // no closing ">" is kept.
                                        content = ReplaceUtils.replaceRegex(content, "<[^>]*>", "");
                                    }
                                }
                                contentBuilder.append(content);
                            } else if (object instanceof ContentType) {
                                contentBuilder.append(((ContentType) object).getText());
                            }
                        }
                        return contentBuilder.toString();
                    }
                }
            }

            // Used when there is no FAQ stream; the parsed markdown's string form is the result.
            String markdown = MarkdownParser.createDefault().parseMarkdown(jsonContent).toString();
            return markdown;
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
        // Reached only after a caught exception, returning the input unchanged.
        return jsonContent;
    }

    /**
     * Returns sourceContent untouched when paramJSON is not valid JSON or no Reply is built from
     * its "reply" object. With English text in the reply and an effective language of "en", it
     * replaces the span [start, start + length) with that text. String.replace changes every
     * occurrence of the span's text, not just the one at start. For example, source "Re: 你好" with
     * start 4 and length 2 gives "Re: " followed by the English text.
     */
    public static String parseMsg(String paramJSON, String sourceContent) {
        JSONObject paramJsonToObject = null;
        try {
            paramJsonToObject = new JSONObject(paramJSON);
        } catch (JSONException e) {
            return sourceContent;
        }
        // optJSONObject yields null when "reply" is absent or not an object, and that null is what
        // Reply.fromJson receives.
        Reply reply = Reply.fromJson(paramJsonToObject.optJSONObject("reply"));
        if (reply == null) {
            return sourceContent;
        }
        // 外语处理
        if (!TextUtils.isEmpty(reply.getEn())) {
            String lang = AppLanguageManager.getEffectiveLanguage().language;
            if ("en".equals(lang)) {
                // start and length must lie within sourceContent, otherwise substring throws;
                // getGroupContent catches and logs that.
                String substring = sourceContent.substring(reply.getStart(), reply.getStart() + reply.getLength());
                String en = reply.getEn();
                // The replace is skipped when the span already equals the English text.
                if (!substring.equals(en)) {
                    sourceContent = sourceContent.replace(substring, reply.getEn());
                }
            }
        }
        return sourceContent;
    }


    /**
     * Uses the item directly when it already is the AI multi-message entity and wraps it
     * otherwise, then counts its files. A null item counts as 0.
     */
    private static int resolveAiMultiFileCount(RecMessageItem item) {
        if (item == null) {
            return 0;
        }
        VoiceAssistantAiMultiMsgEntity entity = item instanceof VoiceAssistantAiMultiMsgEntity ? (VoiceAssistantAiMultiMsgEntity) item : new VoiceAssistantAiMultiMsgEntity(item);
        return entity.files.size();
    }

    /**
     * Appends a type-specific summary to content and returns true when that summary is the final
     * preview text. Returning false tells wrapLastMsgContent to carry on with normal content
     * merging. lastMsg must be non-null.
     */
    private static boolean wrapSpecialLastMsgContent(Group group, SpannableStringBuilder content) {
        switch (group.lastMsg.msgType) {
            case 4:
            case 8:
            case 10:
            case 15:
                // The instanceof checks run before the msgType checks, so an ImageMsgEntity gets
                // the image label even when its msgType is 15.
                if (group.lastMsg instanceof ImageMsgEntity) {
                    content.append(FlutterMultiLangModel.getFormattedText("ext_msg_image", null));
                } else if (group.lastMsg instanceof VideoMsgEntity) {
                    content.append(FlutterMultiLangModel.getFormattedText("ext_text_video", null));
                } else if (group.lastMsg.isImg()) {
                    content.append(FlutterMultiLangModel.getFormattedText("ext_msg_image", null));
                } else if (group.lastMsg.msgType == 15) {
                    content.append(FlutterMultiLangModel.getFormattedText("ext_private_files", null));
                } else {
                    content.append(FlutterMultiLangModel.getFormattedText("ext_msg_files", null));
                }
                break;
            case 3:
                content.append(FlutterMultiLangModel.getFormattedText("ext_msg_voice", null));
                // Recognized speech text follows the voice label only when
                // TeamPrefs.isFeatureDisabled() is true. Because true is returned here,
                // wrapLastMsgContent returns early and does not append the same text again.
                if (group.lastMsg.msgType == 3 && TeamPrefs.isFeatureDisabled()) {
                    VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(group.lastMsg);
                    if (!TextUtils.isEmpty(voiceMsgEntity.recognizedText)) {
                        content.append(voiceMsgEntity.recognizedText);
                    }
                }
                break;
            case 2:
                // With empty content, true is returned after adding no text, so the preview is
                // just the sender prefix.
                if (TextUtils.isEmpty(group.lastMsg.content)) {
                    content.append("");
                    break;
                }
                return false;
            case 30:
                // The file count is substituted into the localized format; for example, an entity
                // with three files fills the format with 3.
                String aiMultiFormat = FlutterMultiLangModel.getFormattedText("forward_multi_alone", null);
                // 文件数量
                int aiMultiFileCount = resolveAiMultiFileCount(group.lastMsg);
                String text = String.format(aiMultiFormat, aiMultiFileCount);
                content.append(text);
                break;
            case 29:
                String paramJson = group.lastMsg.paramJson;
                // A missing param JSON, or the string "null", leaves this type to the normal
                // content path.
                if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
                    return false;
                }

                try {
                    JSONObject paramObject = new JSONObject(paramJson);
                    boolean streamStatus = paramObject.has("streamStatus");
                    if (streamStatus) {
                        // streamType defaults to 1 and streamStatus to 2 when their values cannot
                        // be read as ints.
                        int msgType = paramObject.optInt("streamType", 1);
                        int streamStatusValue = paramObject.optInt("streamStatus", 2);
                        AIStreamStatus status = AIStreamStatus.fromValue(streamStatusValue);
                        // A null status from fromValue also returns false.
                        if (status == null) {
                            return false;
                        }

                        if (msgType == AIStreamType.MSG_PLACE_HOLDER.getValue()) {
                            // A finished or too-long placeholder returns false so the real content
                            // is shown. Every other status appends the status text for its number;
                            // for example, status 3 uses key "ext_msg_ai_status_3".
                            switch (status) {
                                case end:
                                case charsTooLong:
                                    return false;
                                default:
                                    content.append(FlutterMultiLangModel.getTextByKey("ext_msg_ai_status_" + streamStatusValue));
                            }
                        } else if (msgType == AIStreamType.MSG_MARKDOWN.getValue()
                                || msgType == AIStreamType.MSG_MD_IMAGE.getValue()
                                || msgType == AIStreamType.MSG_MD_VIDEO.getValue()
                                || msgType == AIStreamType.MSG_MD_FILE.getValue()
                                || msgType == AIStreamType.MSG_FAQ.getValue()) {
                            // Markdown-like streams also treat endByPeople as finished and fall
                            // through to the real content.
                            switch (status) {
                                case end:
                                case endByPeople:
                                case charsTooLong:
                                    return false;
                                default:
                                    content.append(FlutterMultiLangModel.getTextByKey("ext_msg_ai_status_" + streamStatusValue));
                            }
                        } else if (msgType == AIStreamType.MSG_RICH_MARKDOWN.getValue()) {
                            // Rich markdown shows its plain text whatever the stream status; the
                            // break exits the outer switch and returns true.
                            content.append(getRichMarkdownLastMsgContent(group));
                            break;
                        } else if (msgType == AIStreamType.MSG_CARD.getValue()) {
                            switch (status) {
                                case end:
                                    // Card streams show the card label once they end and the
                                    // status text before that.
                                    content.append(FlutterMultiLangModel.getFormattedText("ext_msg_card", null));
                                    break;
                                default:
                                    content.append(FlutterMultiLangModel.getTextByKey("ext_msg_ai_status_" + streamStatusValue));
                            }
                        } else if (msgType == AIStreamType.MSG_BPM_CARD.getValue()) {
                            switch (status) {
                                case end:
                                    content.append(FlutterMultiLangModel.getFormattedText("ext_bpm_card", null));
                                    break;
                                default:
                                    content.append(FlutterMultiLangModel.getTextByKey("ext_msg_ai_status_" + streamStatusValue));
                            }
                        } else {
                            content.append(FlutterMultiLangModel.getTextByKey("chat_message_type_unkonw1"));
                        }
                    } else {
                        // Messages without stream status still show plain text when the params
                        // describe rich markdown, and the unknown-type label otherwise.
                        if (RecMessageItemTransformer.isRichMarkdownParseParam(paramJson)) {
                            content.append(getRichMarkdownLastMsgContent(group));
                        } else {
                            content.append(FlutterMultiLangModel.getTextByKey("chat_message_type_unkonw1"));
                        }
                    }
                } catch (JSONException e) {
                    YZJLog.errorException(e);
                    // Invalid param JSON is logged and the normal content path is used instead.
                    return false;
                }
                break;
            default:
                // Types that isValidMsgType rejects get the unknown-type label; valid types with
                // no case here return false.
                if (!MessageConstantCopy.isValidMsgType(group.lastMsg.msgType)) {
                    content.append(FlutterMultiLangModel.getTextByKey("chat_message_type_unkonw1"));
                    break;
                } else {
                    return false;
                }
        }
        return true;
    }

    /**
     * Rebuilds the preview from lastMsg and stores it in group.lastMsgContent. When lastMsg is
     * null, nothing changes and the stored value is returned. For example, an image message from
     * another user "Li" in a type-2 group, with empty content, yields "Li: " followed by the image
     * label.
     */
    public static String wrapLastMsgContent(Group group, boolean isG2C) {
        if (group.lastMsg != null) {
            // 优先判断状态
            if (group.lastMsg.status == 5) {
                // Status 5 forces lastMsgType to -1 whatever the message type, but the rest of
                // this method still branches on lastMsg.msgType.
                group.lastMsgType = -1;
            } else {
                group.lastMsgType = group.lastMsg.msgType;
            }

            SpannableStringBuilder content = new SpannableStringBuilder();

            if (isG2C) {
                // In this mode the group name is the prefix and is also stored as the sender name,
                // and showSenderName is not consulted.
                content.append(group.groupName).append(": ");
                group.lastMsgUserName = group.groupName;
            } else {
                if (showSenderName(group)) {
                    if (group.lastMsg.direction == 1) {
                        // The localized "me" text is appended as-is, with no ": " added here.
                        content.append(FlutterMultiLangModel.getFormattedText("ext_text_me", null));
                        group.lastMsgUserName = FlutterMultiLangModel.getFormattedText("ext_text_me", null);
                    } else {
                        // A cached sender name is reused; the lookup runs only when it is empty,
                        // and no prefix is added if the lookup finds nothing.
                        if (StringUtils.isEmpty(group.lastMsgUserName)) {
                            getLastMsgUserName(group);
                            if (!StringUtils.isEmpty(group.lastMsgUserName)) {
                                content.append(group.lastMsgUserName).append(": ");
                            }
                        } else {
                            content.append(group.lastMsgUserName)
                                    .append(": ");
                        }
                    }
                }
            }

            // When set, content already holds the final preview and everything below, apart from
            // the return, is skipped.
            boolean ignoreParamMsg = false;
            // 正文为空时按消息类型生成摘要
            if (TextUtils.isEmpty(group.lastMsg.content)) {
                if (wrapSpecialLastMsgContent(group, content)) {
                    ignoreParamMsg = true;
                }
            }
            // AI 流式消息再处理一次
            if (!ignoreParamMsg && group.lastMsg.msgType == 29) {
                // For type 29 with non-empty content this is the only summary attempt; with empty
                // content it repeats the call made above.
                if (wrapSpecialLastMsgContent(group, content)) {
                    ignoreParamMsg = true;
                }
            }
            String lastMsgContent;
            if (ignoreParamMsg) {
                // The early return skips the param merge, the voice text and the AI stream parsing
                // below.
                lastMsgContent = content.toString();
                group.lastMsgContent = lastMsgContent;
                return lastMsgContent;
            } else {
                // 处理 content 和 paramJson 可能的参数合并字段
                String originContent = group.lastMsg.content;
                String paramMsg = group.lastMsg.paramJson;
                // replaceWithTitles receives the prefix built so far together with the raw content
                // and params. Its result is appended after the prefix rather than replacing it,
                // and a null result leaves only the prefix.
                String replaceRegex = CoreMarkBlockHelper.replaceWithTitles(content.toString(), originContent, paramMsg);
                if (replaceRegex != null) {
                    content.append(replaceRegex);
                }
            }

            // 处理语音消息,即提取语音转文本的消息
            if (group.lastMsg.msgType == 3 && TeamPrefs.isFeatureDisabled()) {
                VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(group.lastMsg);
                if (!TextUtils.isEmpty(voiceMsgEntity.recognizedText)) {
                    content.append(voiceMsgEntity.recognizedText);
                }
            }
            lastMsgContent = content.toString();
            group.lastMsgContent = lastMsgContent;

            if (29 == group.lastMsg.msgType) {
                String jsonContent = group.lastMsgContent;
                // The whole built string, including any sender prefix, is the input to the AI
                // stream parser, and its result replaces lastMsgContent.
                group.lastMsgContent = parseLastMsgContentAiStream(jsonContent, group.lastMsg.paramJson);
            }
        }
        // When lastMsg is null, this is the value left by fromCursor or by an earlier call.
        return group.lastMsgContent;
    }

}
