/*
 * Holds an outgoing chat message and converts it to and from other message forms. Static factories
 * build items from received records, shared files, videos, web links and news attachments.
 * buildSendMessageItemParam then rewrites the param JSON with mention, importance and reply
 * fields. Mentions are resolved in one of two ways: parseNotifyParamsByMarkBlocks fills notifyIds
 * and isAtAll, which handleMentionByMarkBlocks later reads, or handleMentionByPersonName matches
 * extracted names against group members and robots. After a send, changeToRec turns the item into
 * a received-message record, taking id, time and status from the send response and renaming local
 * voice or video files to the new id.
 */
package com.dornemex.eas.eclite.model;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgAttach;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.GroupUtils;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.MarkTextStyle;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable model with public fields that the static builders read and write directly; each new
 * instance starts with a random UUID msgId.
 */
public class SendMessageItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 2843821277598571968L;

    /**
     * The isGif value that isGif() treats as a GIF; any other value means not a GIF.
     */
    public static final int IS_GIF = 1;

    public String toUserId;

    public String groupId;

    public String publicId;

    public String msgId;

    public boolean notifyBeforeSend = true;

    public int groupType;

    public String content;

    public int msgType;

    public boolean isVideo;

    /**
     * Compared against 1 by isGif(); copied unchanged between send items and received records.
     */
    public int isGif;

    public int msgLen;

    /**
     * JSON object text carrying type-specific extras; buildSendMessageItemParam parses and
     * rewrites it, and leaves it unchanged when it is not valid JSON.
     */
    public String param;

    /**
     * Lazily created by getBundle; copy shares this same Bundle instance with the new item instead
     * of duplicating it.
     */
    public Bundle bundle;

    /**
     * Local file behind the message; changeToRec may rename this file on disk and point the record
     * at the new path.
     */
    public String localPath;

    public String name; // 文件名

    public String size; // 大小

    public String sendTime;

    public String ext;// 获得文件后缀

    public boolean important = false; // 是否重要消息

    public boolean traceless = false; // 阅后即焚

    /**
     * Filled by changeFromRecMessageItem from param's filePath array, keeping only string entries.
     */
    public List<String> filePath;

    public String replyMsgId; //回复缩略展示的消息

    public String replySummary;

    public String replyPersonName;

    public String replyPersonId;

    public int replyType;

    public String replyTitle;

    public String replyImgUrl;

    public String replyURI;

    public String replyRootMsgId;

    public int localSendMsgType;

    public String forwardPersonName;

    public String forwardSendTime;

    public String forwardGroupName;

    /**
     * Set to 1 by handleMentionByPersonName once any mention or reply target exists, but written
     * to param only when notifyTo or at-all is resolved.
     */
    private int notifyType;

    private List<String> notifyTo;//被@的人id列表

    /**
     * When non-empty, a name that matches several members resolves only to the matching ids listed
     * here.
     */
    private List<String> mMentionIds; //被@的人id列表，解决群内两个人重名的问题

    /**
     * Set by parseNotifyParamsByMarkBlocks; handleMentionByMarkBlocks reads it to write
     * notifyToAll into param.
     */
    public boolean isAtAll;

    public List<MarkBlock> markBlocks; //@信息
    /**
     * Resolved ids to notify, built by parseNotifyParamsByMarkBlocks and merged into param's
     * notifyTo by handleMentionByMarkBlocks; for groups where GroupUtils.hasKdSuffix is true, each
     * id carries an _ext suffix.
     */
    public Set<String> notifyIds;

    public List<MsgQuickExpr> quickExprs;

    private String fromUserId;

    /**
     * Written to param as isMe, but only for replies.
     */
    private boolean isMe;

    public int forwardType;

    public String eid;

    public String replyParam; //回复缩小展示的消息 param字段

    public List<MarkBlock> replyMarkBlocks;

    /**
     * Turned into param's style array for plain-text sends; copy shares this list reference.
     */
    public List<MarkTextStyle> markTextStyles;

    /**
     * When true, handleMentionByMarkBlocks sends empty desc and style arrays and sets
     * contentFormat to markdown.
     */
    public boolean contentIsMarkdown;

    public Pair<Uri, String> localShareUriAndName;//本消息是转发的本地文件，携带名称和Uri

    /**
     * Every new item gets a fresh random UUID as msgId; copy then overwrites it with the source
     * item's id.
     */
    public SendMessageItem() {
        msgId = UUID.randomUUID().toString();
    }

    /**
     * Full param rebuild that resolves mentions by matching names.
     */
    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item) {
        return buildSendMessageItemParam(item, false, false);
    }

    /**
     * Merges outgoing metadata into param and returns the same item, changed in place. With
     * skipBuild the item is returned untouched; rename selects mark-block mention handling instead
     * of name matching. Mentions are processed only when content is non-empty.
     */
    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item, boolean skipBuild, boolean rename) {
        if (skipBuild) {
            return item;
        }

        JSONObject jsonObject;
        try {
            // A null param starts from an empty object; otherwise existing keys are kept, and only
            // the keys written below are overwritten.
            if (item.param != null) {
                jsonObject = new JSONObject(item.param);
            } else {
                jsonObject = new JSONObject();
            }

            if (!StringUtils.isEmpty(item.content)) {
                if (rename) {
                    handleMentionByMarkBlocks(jsonObject, item);
                } else {
                    handleMentionByPersonName(jsonObject, item);
                }
            }

            // important is written only when true, so a false value leaves any important key
            // already in param as it was.
            boolean important = item.important;
            if (important) {
                jsonObject.put("important", item.important);
            }

            // Reply fields are added only for replies. Optional text fields are skipped when
            // empty, while replyType and isMe are always written for a reply.
            if (!TextUtils.isEmpty(item.replyMsgId)) {
                jsonObject.put("replyMsgId", item.replyMsgId);
                jsonObject.put("replyPersonName", item.replyPersonName);
                jsonObject.put("replyPersonId", item.replyPersonId);
                jsonObject.put("replyRootMsgId", item.replyRootMsgId);
                jsonObject.put("isMe", item.isMe);
                if (!TextUtils.isEmpty(item.replySummary)) {
                    jsonObject.put("replySummary", item.replySummary);
                }
                if (!TextUtils.isEmpty(item.replyTitle)) {
                    jsonObject.put("replyTitle", item.replyTitle);
                }
                if (!TextUtils.isEmpty(item.replyImgUrl)) {
                    jsonObject.put("replyImgUrl", item.replyImgUrl);
                }
                if (!TextUtils.isEmpty(item.replyURI)) {
                    jsonObject.put("replyURI", item.replyURI);
                }
                jsonObject.put("replyType", item.replyType);
                if (!TextUtils.isEmpty(item.replyParam)) {
                    // replyParam is embedded as a nested object, so invalid JSON in it aborts the
                    // whole rebuild through the catch below and param stays as it was.
                    jsonObject.put("replyParam", new JSONObject(item.replyParam));
                }
            }

            // Local-only keys are stripped before every serialization, whether or not they were
            // present.
            jsonObject.remove("LocalDrawableKey");
            jsonObject.remove("__android_local_param");
            item.param = jsonObject.toString();
        } catch (JSONException e) {
        }
        return item;
    }

    /**
     * Fills desc and style from the mark blocks and text styles, and notifyTo from ids already on
     * the item plus the reply target; it does no name lookup.
     */
    private static void handleMentionByMarkBlocks(JSONObject jsonObject, SendMessageItem item) throws JSONException {

        // At-all writes notifyToAll with an empty notifyTo, but if any ids are gathered below,
        // notifyTo is overwritten with them.
        if (item.isAtAll) {
            jsonObject.put("notifyType", 1);
            jsonObject.put("notifyToAll", true);
            jsonObject.put("notifyTo", new JSONArray());
        }

        // A set deduplicates the reply target and the mention ids; for example, replying to person
        // A while also mentioning A yields one entry.
        final Set<String> notifyIds = new HashSet<>();

        //add replyPersonId to notify
        if (!TextUtils.isEmpty(item.replyMsgId) && !Me.get().isCurrentMe(item.replyPersonId)) {
            notifyIds.add(item.replyPersonId);
        }

        JSONArray descJson, styleJson;

        // Markdown content carries no desc or style ranges.
        if (item.contentIsMarkdown) {
            descJson = new JSONArray();
            styleJson = new JSONArray();
            jsonObject.put("contentFormat", "markdown");
        } else {
            // Null results from the helper become empty arrays, so desc and style are always
            // present in param.
            descJson = MarkBlockHelper.blocksToJsonArrayForText(item.content, item.markBlocks);
            if (descJson == null) {
                descJson = new JSONArray();
            }
            styleJson = MarkBlockHelper.stylesToJsonArrayForText(item.content, item.markTextStyles);
            if (styleJson == null) {
                styleJson = new JSONArray();
            }

            if (styleJson.length() == 0 && item.param != null) {// 没有样式时取param中已有的style
                JSONObject paramJson = new JSONObject(item.param);
                if (paramJson.has("style")) {
                    styleJson = paramJson.optJSONArray("style");
                }
            }
        }

        jsonObject.put("desc", descJson);
        jsonObject.put("style", styleJson);

        if (item.notifyIds != null && !item.notifyIds.isEmpty()) {
            notifyIds.addAll(item.notifyIds);
        }

        // notifyType and notifyTo are set only when at least one id exists.
        if (!notifyIds.isEmpty()) {
            jsonObject.put("notifyType", 1);
            jsonObject.put("notifyTo", new JSONArray(notifyIds));
        }
    }

    private static void handleMentionByPersonName(JSONObject jsonObject, SendMessageItem item) throws JSONException {
        List<String> mentions = VerifyTools.extractMentions(item.content);
        //add replyPersonName to notify
        if (!TextUtils.isEmpty(item.replyMsgId)) {
            // The replied person's name goes first, so the reply target is resolved like an
            // explicit mention.
            if (mentions == null) {
                mentions = new ArrayList<String>();
                mentions.add(item.replyPersonName);
            } else {
                mentions.add(0, item.replyPersonName);
            }
        }
        if (mentions != null && !mentions.isEmpty()) {
            item.notifyType = 1;

            // If ALL appears anywhere, per-name resolution is skipped entirely. notifyToAll is
            // written only when the group is found and either isGroupManagerIsMe() is true or
            // isOnlyManagerCanAtAll() is false.
            if (mentions.contains("ALL")) {
                if (item.groupId != null) {
                    XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
                    // Selects the group table by the id's suffix before looking the group up.
                    helper.switchToGroupTable(GroupUtils.hasKdSuffix(item.groupId));
                    Group group = helper.findGroupById(item.groupId);
                    if (group != null && (group.isGroupManagerIsMe() || group.isOnlyManagerCanAtAll() == false)) {
                        jsonObject.put("notifyType", item.notifyType);
                        jsonObject.put("notifyToAll", true);
                        jsonObject.put("notifyTo", new JSONArray());
                    }
                }
            } else {
                List<PersonDetail> list = XTMessageDataHelper.getGroupPersonDetails(item.groupId);
                // 群聊天顺便支持下机器人
                List<RobotCtoModel> robotModelList = XTGroupRobotDataHelper.getRobotsByGroupId(item.groupId);
                if (robotModelList != null && robotModelList.size() > 0) {
                    if (list == null) {
                        list = new ArrayList<PersonDetail>();
                    }
                    // Each robot is appended as a pseudo-member named with getRobotNameWithEnv, so
                    // @robot text matches the same way a person's name does.
                    for (RobotCtoModel model : robotModelList) {
                        if (model != null) {
                            PersonDetail robotPerson = new PersonDetail();
                            //加上后缀
                            robotPerson.name = model.getRobotNameWithEnv();
                            robotPerson.id = model.getRobotId();
                            list.add(robotPerson);
                        }
                    }
                }
                if (list != null && !list.isEmpty()) {
                    // tempId is reused for each name. For example, a name shared by two members
                    // with no mMentionIds gives tempId size 2, and nobody is notified for that
                    // name.
                    List<String> tempId = new ArrayList<String>();
                    for (String name : mentions) {
                        if (name != null) {
                            tempId.clear();
                            for (PersonDetail personDetail : list) {
                                if (personDetail != null && name.equals(personDetail.name)) {
                                    if (item.mMentionIds != null && item.mMentionIds.size() > 0) {
                                        if (item.mMentionIds.contains(personDetail.id)) {
                                            if (item.notifyTo == null) {
                                                item.notifyTo = new ArrayList<String>();
                                            }
                                            item.notifyTo.add(personDetail.id);
                                        }
                                    } else {
                                        tempId.add(personDetail.id);
                                    }
                                }
                            }
                            if (tempId.size() == 1) {
                                if (item.notifyTo == null) {
                                    item.notifyTo = new ArrayList<String>();
                                }
                                item.notifyTo.addAll(tempId);
                            }
                        }
                    }
                }
                // notifyTo is written only if at least one id resolved; otherwise notifyType stays
                // on the item but is not put into param.
                if (item.notifyTo != null) {
                    jsonObject.put("notifyType", item.notifyType);
                    jsonObject.put("notifyTo", new JSONArray(item.notifyTo));
                }
            }
        }
    }

    /**
     * Builds a resend item from a received record and keeps the record's msgId in place of the
     * fresh UUID; msgType 10 is mapped to 8.
     */
    public static SendMessageItem changeFromRecMessageItem(RecMessageItem item) {
        if (item == null) {
            return null;
        }
        SendMessageItem sendMessageItem = new SendMessageItem();
        sendMessageItem.msgId = item.msgId;
        sendMessageItem.msgType = item.msgType;
        if (sendMessageItem.msgType == 10) {
            sendMessageItem.msgType = 8;
        }
        sendMessageItem.content = item.content;
        sendMessageItem.msgLen = item.msgLen;
        sendMessageItem.isGif = item.isGif;
        sendMessageItem.localPath = item.localPath;
        sendMessageItem.important = item.important;
        // For type 3, the encrypted file keyed by msgId is made to exist, decoded from the plain
        // file when missing. The "Voice" path is only put in the bundle when the encrypted file
        // exists or was decoded successfully.
        if (sendMessageItem.msgType == 3) {
            File srcFile = new File(MessageUtils.encryptedPath(item.msgId));
            if (!srcFile.exists()) {
                File source = new File(MessageUtils.filePath(item.msgId));
                if (source.exists()) {
                    FileInputStream in = null;
                    FileOutputStream out = null;
                    boolean decoded = false;
                    try {
                        in = new FileInputStream(source);
                        out = new FileOutputStream(srcFile);
                        MessageUtils.copyDecoded(in, out);
                        decoded = true;
                    } catch (Exception e) {
                        YZJLog.errorDefault(e.getMessage());
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        } catch (Exception e) {
                            YZJLog.errorDefault(e.getMessage());
                        }
                    }
                    if (decoded) {
                        sendMessageItem.getBundle().putString("Voice", srcFile.getAbsolutePath());
                    } else {
                        // A partly written decoded file is deleted, so the next call finds no
                        // encrypted file and tries decoding again.
                        srcFile.delete();
                    }
                }
            } else {
                sendMessageItem.getBundle().putString("Voice",
                        srcFile.getAbsolutePath());
            }
        }

        if (item.paramJson != null) {
            sendMessageItem.param = item.paramJson;
            // For types 8 and 4, isVideo, size and file paths are lifted from param; msgLen is
            // taken from param only when the record had 0.
            if (sendMessageItem.msgType == 8
                    || sendMessageItem.msgType == 4) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(item.paramJson);
                    sendMessageItem.isVideo = jsonObject.optBoolean("isVideo");
                    if (sendMessageItem.msgLen == 0) {
                        sendMessageItem.msgLen = jsonObject.optInt("msgLen");
                    }
                    sendMessageItem.size = jsonObject.optString("size");

                    JSONArray filePath = jsonObject.optJSONArray("filePath");
                    List<String> files = new ArrayList<String>();
                    if (filePath != null) {
                        for (int i = 0; i < filePath.length(); i++) {
                            // Non-string entries are dropped; filePath stays null when param has
                            // no filePath array.
                            if (String.class.isInstance(filePath.get(i))) {
                                files.add((String) filePath.get(i));
                            }
                        }
                        sendMessageItem.filePath = files;
                    }

                } catch (JSONException e) {
                    YZJLog.errorDefault(e.getMessage());
                }
            }
        }
        return sendMessageItem;
    }

    /**
     * Produces the local record of this sent message. A null response gives an unacknowledged
     * record with the local msgId, an empty sendTime and status 3; otherwise the record takes the
     * response's msgId, time and group, with status 1.
     */
    public RecMessageItem changeToRec(SendResponse response) {
        RecMessageItem recMessageItem = new RecMessageItem();

        // Traceless items are recorded with placeholder text and msgType 14, hiding the real
        // content.
        recMessageItem.content = this.traceless ? TRACELESS_NORMAL_CONTENT
                : this.content;

        if (response != null) {
            recMessageItem.groupId = response.getGroupId();
        }
        // The response's group id wins over this item's when non-empty, and it decides which
        // sender id is recorded.
        String groupId;
        if (!TextUtils.isEmpty(recMessageItem.groupId)) {
            groupId = recMessageItem.groupId;
        } else {
            groupId = this.groupId;
        }
        recMessageItem.fromUserId = Me.get().id;
        // For groups with the Kd suffix, getExtId() is recorded as the sender instead of id.
        if (!TextUtils.isEmpty(groupId) && GroupUtils.hasKdSuffix(groupId)) {
            recMessageItem.fromUserId = Me.get().getExtId();
        }
        recMessageItem.msgId = response == null ? this.msgId : response
                .getMsgId();
        recMessageItem.msgType = this.traceless ? 14
                : this.msgType;
        recMessageItem.msgLen = this.msgLen;
        recMessageItem.sendTime = response == null ? "" : response
                .getSendTime();
        recMessageItem.status = response == null ? 3
                : 1;
        recMessageItem.direction = 1;
        recMessageItem.isGif = this.isGif;
        recMessageItem.isVideo = this.isVideo;
        recMessageItem.paramJson = this.param;
        recMessageItem.localPath = this.localPath;
        recMessageItem.important = this.important;
        recMessageItem.replyMsgId = this.replyMsgId;
        recMessageItem.replyPersonName = this.replyPersonName;
        recMessageItem.replyPersonId = this.replyPersonId;
        recMessageItem.replySummary = this.replySummary;
        recMessageItem.replyType = this.replyType;
        recMessageItem.replyImgUrl = this.replyImgUrl;
        recMessageItem.replyTitle = this.replyTitle;
        recMessageItem.replyURI = this.replyURI;
        recMessageItem.replyRootMsgId = this.replyRootMsgId;
        // For types 10, 8 and 15, the file extension parsed from param decides whether the record
        // is flagged as an image.
        if (this.msgType == 10 || this.msgType == 8
                || this.msgType == 15) {
            FileMsgEntity fileMsgEntity = new FileMsgEntity();
            fileMsgEntity.paramJson = this.param;
            fileMsgEntity.parseParam();
            if (ImageUitls.isImageFile(fileMsgEntity.ext)) {
                recMessageItem.setIsImg(true);
            }
        }
        // A pending traceless record without param gets one that holds the original type and
        // content.
        if (response == null && recMessageItem.msgType == 14 && this.param == null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", this.msgType);
                jsonObject.put("content", this.content);
                recMessageItem.paramJson = jsonObject.toString();
            } catch (Exception e) {
            }
        }

        // Local files are moved only once the response supplies the final msgId, since voice files
        // are keyed by msgId.
        if (response != null) {
            if (this.msgType == 8 && !TextUtils.isEmpty(this.param)) {
                //如果发送的是视频消息，则重命名文件名
                int ftype = -1;
                try {
                    ftype = new JSONObject(this.param).optInt("ftype");
                } catch (JSONException e) {
                }
                // Only ftype 3 triggers the rename; a file under the doc image folder is moved to
                // the image message folder under the same name.
                if (ftype == 3) {
                    ImUtils.renameVideoFiles(response.getSendMessageItem());
                    if (this.localPath != null && this.localPath.startsWith(YZJFileUtils.getDocImageMsgPath())) {
                        String fileName = FilenameUtils.getName(this.localPath);
                        if (!TextUtils.isEmpty(fileName)) {
                            recMessageItem.localPath = YZJFileUtils.getImageMsgPath() + fileName;
                            new File(this.localPath)
                                    .renameTo(new File(recMessageItem.localPath));
                        }
                    }
                }
            } else if (this.msgType == 3) {
                // The encoded and the plain file keyed by the old local msgId are both renamed to
                // the response msgId; renameTo results are not checked.
                String path = this.localPath;
                if (!StringUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.renameTo(new File(MessageUtils
                                .encryptedPath(recMessageItem.msgId))); // 重命名 不影响编码；
                        new File(MessageUtils.filePath(this.msgId))
                                .renameTo(new File(MessageUtils
                                        .filePath(recMessageItem.msgId)));
                    }
                }
            } else if (this.msgType == 14
                    && !TextUtils.isEmpty(this.localPath)) {
                try {
                    new File(this.localPath).delete();
                } catch (Exception e) {
                }
            }
        }
        // The record is passed through RecMessageItemTransformer, and its result is returned
        // instead of the record built here.
        RecMessageItem newRecMessageItem = RecMessageItemTransformer.transMsg(recMessageItem);
        return newRecMessageItem;
    }

    /**
     * Field-by-field duplicate that keeps msgId. List fields go through cloneList or
     * cloneMarkBlocks, while bundle, markTextStyles and localShareUriAndName are shared by
     * reference. An exception part way through is logged and the partly filled item is returned.
     */
    public static SendMessageItem copy(SendMessageItem item) {
        SendMessageItem messageItem = new SendMessageItem();
        try {
            messageItem.msgId = item.msgId;
            messageItem.groupId = item.groupId;
            messageItem.publicId = item.publicId;
            messageItem.toUserId = item.toUserId;
            messageItem.msgLen = item.msgLen;
            messageItem.msgType = item.msgType;
            messageItem.content = item.content;
            messageItem.param = item.param;
            messageItem.isGif = item.isGif;
            messageItem.isVideo = item.isVideo;
            messageItem.size = item.size;
            messageItem.bundle = item.bundle;
            messageItem.important = item.important;
            messageItem.traceless = item.traceless;

            messageItem.replyMsgId = item.replyMsgId;
            messageItem.replySummary = item.replySummary;
            messageItem.replyPersonName = item.replyPersonName;
            messageItem.replyPersonId = item.replyPersonId;
            messageItem.replyType = item.replyType;
            messageItem.replyTitle = item.replyTitle;
            messageItem.replyImgUrl = item.replyImgUrl;
            messageItem.replyURI = item.replyURI;
            messageItem.replyRootMsgId = item.replyRootMsgId;

            messageItem.forwardPersonName = item.forwardPersonName;
            messageItem.forwardSendTime = item.forwardSendTime;
            messageItem.forwardGroupName = item.forwardGroupName;

            messageItem.notifyType = item.notifyType;
            // notifyTo keeps null as null, unlike filePath and mMentionIds, which the List
            // overload turns into an empty list.
            messageItem.notifyTo = item.notifyTo == null ? null : cloneList(item.notifyTo);
            messageItem.name = item.name;
            messageItem.sendTime = item.sendTime;
            messageItem.filePath = cloneList(item.filePath);
            messageItem.ext = item.ext;
            messageItem.groupType = item.groupType;
            messageItem.localPath = item.localPath;
            messageItem.mMentionIds = cloneList(item.mMentionIds);
            messageItem.markBlocks = MarkBlockHelper.cloneMarkBlocks(item.markBlocks);
            messageItem.isMe = item.isMe;

            // Uses the Set overload: null stays null, anything else becomes a new HashSet.
            messageItem.notifyIds = cloneList(item.notifyIds);
            messageItem.isAtAll = item.isAtAll;
            messageItem.forwardType = item.forwardType;
            messageItem.eid = item.eid;

            messageItem.replyParam = item.replyParam;

            messageItem.replyMarkBlocks = MarkBlockHelper.cloneMarkBlocks(item.replyMarkBlocks);
            messageItem.markTextStyles = item.markTextStyles;
            messageItem.contentIsMarkdown = item.contentIsMarkdown;

            messageItem.localShareUriAndName = item.localShareUriAndName;
            messageItem.localSendMsgType = item.localSendMsgType;
        } catch (Exception e) {
            YZJLog.errorDefault(e.toString());
        }
        return messageItem;
    }

    private static Set<String> cloneList(Set<String> list) {
        return list == null ? null : new HashSet<>(list);
    }

    /**
     * Null becomes Collections.emptyList(), which rejects additions; an empty input is returned as
     * the same instance, and only a non-empty list is copied.
     */
    private static List<String> cloneList(List<String> list) {
        if (list == null) {
            return Collections.emptyList();
        } else if (list.isEmpty()) {
            return list;
        } else {
            return new ArrayList<>(list);
        }
    }

    /**
     * Creates the bundle on first access, so callers can put values without a null check.
     */
    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return this.bundle;
    }

    /**
     * Same as the full overload with no light app id.
     */
    public static SendMessageItem fromWebForShare(String imageLocalPath,
                                                  String text, String subject, String thumbUrl, String appName) {
        return fromWebForShare(imageLocalPath, text, subject, thumbUrl,
                appName, null);
    }

    /**
     * Builds a type 7 link message whose param holds title, thumbnail, app name, URL and
     * description. imageLocalPath is stored as webpageUrl, and a blank subject becomes the
     * ext_address_link string formatted with it.
     */
    public static SendMessageItem fromWebForShare(String imageLocalPath,
                                                  String text, String subject, String thumbUrl, String appName,
                                                  String lightappId) {
        SendMessageItem item = new SendMessageItem();

        final JSONObject json = new JSONObject();
        item.content = text;

        if (StringUtils.isBlank(subject)) {
            subject = String.format(
                    AndroidUtils.getStringRes(R.string.ext_address_link),
                    imageLocalPath);
        }

        try {
            json.put("title", text);
            json.put("thumbData", thumbUrl);

            // With a blank thumbUrl, both thumbUrl and thumbData fall back to the configured logo
            // URL; otherwise only thumbData is set, to the given value.
            if (StringUtils.isBlank(thumbUrl)) {
                thumbUrl = MelvenixConfiguration.logoUrl;
                json.put("thumbUrl", thumbUrl);
                json.put("thumbData", thumbUrl);
            }

            json.put("appName", appName);
            json.put("webpageUrl", imageLocalPath);
            json.put("content", subject);

            // The lightAppId key is written only for a non-null id.
            if (lightappId != null) {
                json.put("lightAppId", lightappId);
            }

            // msgType and param are set after all puts, so a JSON failure leaves msgType 0 and
            // param null while content is already set.
            item.msgType = 7;
            item.param = json.toString();
        } catch (JSONException e) {

        }

        return item;
    }

    /**
     * Synchronous form with no callback and no extra.
     */
    public static void parseNotifyParamsByMarkBlocks(SendMessageItem messageItem, String groupId) {
        parseNotifyParamsByMarkBlocks(messageItem, groupId, true, null, null);
    }

    /**
     * Turns at mark blocks into notifyIds and isAtAll. Bot-prefixed data and blocks with a
     * resolved personDetail go straight into notifyIds; other data is treated as a wbUserId and
     * looked up in the person store. onDone runs after the lookup, on the main thread in async
     * mode, or at once when no lookup is needed.
     */
    public static void parseNotifyParamsByMarkBlocks(final SendMessageItem messageItem,
                                                     final String groupId,
                                                     boolean sync,
                                                     final ValueCallback<SendMessageItem> onDone,
                                                     final Object extra) {
        final Set<String> innerGroupAtWbUserIdSet = new HashSet<>();
        boolean atAll = false;
        if (messageItem.markBlocks != null) {
            // lacksKdSuffix and hasKdSuffix select two mark-block schemes; if neither holds,
            // notifyIds is left as it is and isAtAll becomes false.
            if (GroupUtils.lacksKdSuffix(groupId)) {
                for (int i = 0; i < messageItem.markBlocks.size(); i++) {
                    MarkBlock markBlock = messageItem.markBlocks.get(i);
                    if (markBlock != null && "at".equals(markBlock.getType())) {
                        String markData = markBlock.getData();
                        // In this branch an all block sets atAll, but scanning continues, so
                        // individual ids are still collected.
                        if ("all".equals(markData)) {
                            atAll = true;
                        } else if (!TextUtils.isEmpty(markData)) {
                            if (MessageConstantCopy.isBotPrefixed(markData)) {
                                if (messageItem.notifyIds == null) {
                                    messageItem.notifyIds = new HashSet<>();
                                }
                                messageItem.notifyIds.add(markData);
                            } else {
                                if (messageItem.notifyIds == null) {
                                    messageItem.notifyIds = new HashSet<>();
                                }
                                if (markBlock.personDetail != null) {
                                    messageItem.notifyIds.add(markBlock.personDetail.id);
                                } else {
                                    innerGroupAtWbUserIdSet.add(markData);
                                }
                            }
                        }
                    }
                }
            } else if (GroupUtils.hasKdSuffix(groupId)) {
                // Here an all block clears the collected ids and stops scanning, making notifyIds
                // null. Otherwise notifyIds is replaced by each data value with _ext appended; for
                // example, data u1 gives u1_ext.
                final Set<String> tempNotifyIds = new HashSet<>();
                for (int i = 0; i < messageItem.markBlocks.size(); i++) {
                    MarkBlock markBlock = messageItem.markBlocks.get(i);
                    if (markBlock != null && "at".equals(markBlock.getType())) {
                        if ("all".equals(markBlock.getData())) {
                            tempNotifyIds.clear();
                            atAll = true;
                            break;
                        }
                        if (!TextUtils.isEmpty(markBlock.getData())) {
                            tempNotifyIds.add(markBlock.getData() + "_ext");
                        }
                    }
                }
                messageItem.notifyIds = atAll ? null : tempNotifyIds;
            }
        }

        // isAtAll is always overwritten, and becomes false when markBlocks is null.
        messageItem.isAtAll = atAll;

        if (!innerGroupAtWbUserIdSet.isEmpty()) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Each person found with a non-empty id adds that id and removes its wbUserId
                    // from the leftover set.
                    List<PersonDetail> list = XTPersonDataHelper.getInstance().queryPersonsByWbUserIds(new ArrayList<>(innerGroupAtWbUserIdSet), false, false);
                    Set<String> tmpWbuserIds = new HashSet<>(innerGroupAtWbUserIdSet);
                    Set<String> finalIds = null;
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            PersonDetail person = list.get(i);
                            if (person != null && !TextUtils.isEmpty(person.id)) {
                                if (finalIds == null) {
                                    finalIds = new HashSet<>();
                                }
                                finalIds.add(person.id);
                                tmpWbuserIds.remove(person.wbUserId);
                            }
                        }
                    }
                    if (messageItem.notifyIds == null) {
                        messageItem.notifyIds = new HashSet<>();
                    }
                    if (finalIds != null) {
                        messageItem.notifyIds.addAll(finalIds);
                    }
                    //list和wbids总数相等，说明所有的都被解析完毕，否则可能有wbId用户未加入团队，需要忽略掉
                    if (list != null && list.size() + tmpWbuserIds.size() == innerGroupAtWbUserIdSet.size()) {
                        messageItem.notifyIds.addAll(tmpWbuserIds);
                    }
                }
            };
            // In sync mode onDone runs on the calling thread. In async mode the lookup changes
            // messageItem on a background thread and onDone is posted to the main looper, so
            // notifyIds is complete only once onDone fires.
            if (sync) {
                runnable.run();
                if (onDone != null) {
                    onDone.onReceiveValue(messageItem);
                }
            } else {
                OCDThreadUtils.INSTANCE.getUserExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (onDone != null) {
                                    onDone.onReceiveValue(messageItem);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            if (onDone != null) {
                onDone.onReceiveValue(messageItem);
            }
        }
    }

    /**
     * Copies item and replaces msgType, content and param with a type 8 video descriptor; item
     * must be non-null, since its size and groupId are read outside copy's own exception handling.
     */
    public static SendMessageItem fromVideoForShare(KdFileInfo file,
                                                    String previewId, int ftype, SendMessageItem item) {
        if (file == null) {
            return null;
        }

        SendMessageItem messageItem = copy(item);

        JSONObject json = new JSONObject();
        try {
            String fileName = file.getFileName();
            json.put("name", fileName);
            // When the file reports no extension, the text after the last dot of the name is used;
            // for example, clip.v2.mp4 gives mp4.
            if (TextUtils.isEmpty(file.getFileExt())
                    && !TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                String[] names = fileName.split("\\.");
                json.put("ext", names[names.length - 1]);
            } else {
                json.put("ext", file.getFileExt());
            }
            // 文件大小
            if (TextUtils.isEmpty(item.size)) {
                json.put("size", String.valueOf(file.getFileLength()));
            } else {
                json.put("size", item.size);
            }

            json.put("file_id", file.getFileId());
            json.put("isEncrypted", file.isEncrypted());
            json.put("previewId", previewId);
            json.put("ftype", ftype);

            messageItem.msgType = 8;
            messageItem.groupId = item.groupId;
            messageItem.content = "["
                    + MelvenixApplication.getContext().getString(
                    R.string.multexpression_item_video) + "]";
            messageItem.param = json.toString();
        } catch (JSONException e) {

        }

        return messageItem;
    }

    /**
     * Builds a file share message. With a null item, a fresh item and an empty payload are used;
     * otherwise a copy is edited, while the original supplies traceless, content and groupId. Keys
     * already in the copy's param are kept and extended.
     */
    public static SendMessageItem fromFileForShare(KdFileInfo file,
                                                   SendMessageItem item) {
        if (file == null) {
            return null;
        }
        SendMessageItem messageItem = null;
        SendMessageItem payload = null;
        if (item == null) {
            messageItem = new SendMessageItem();
            payload = new SendMessageItem();
        } else {
            messageItem = copy(item);
            payload = item;
        }

        try {
            JSONObject json = null;
            if (messageItem.param != null) {
                json = new JSONObject(messageItem.param);
            } else {
                json = new JSONObject();
            }
            String title = file.getFileName();
            // Smart documents become type 17 online-document cards. The thumbnail type comes from
            // the name's extension, with doc, xls and ppt matched by substring, so docx gives doc
            // and xlsx gives xls.
            if (file.isSmartDoc()) {
                String type;
                String ext = FilenameUtils.getExtension(title);
                if (ext != null) {
                    if (ext.contains("doc")) {
                        type = "doc";
                    } else if (ext.contains("xls")) {
                        type = "xls";
                    } else if (ext.contains("ppt")) {
                        type = "ppt";
                    } else if (ext.equals("txt")) {
                        type = "txt";
                    } else if (ext.equals("pdf")) {
                        type = "pdf";
                    } else {
                        type = "unknow";
                    }
                } else {
                    type = "unknow";
                }
                json.put("appName", AndroidUtils.getStringRes(R.string.office_online));
                json.put("fileId", file.getFileId());
                json.put("fileName", title);
                json.put("lightAppId","10882");
                json.put("thumbUrl",String.format(Locale.US,"https://www.galvonex.com/online-docs/img/%s.png",type));
                json.put("title", title);
                json.put("unreadMonitor","1");
                json.put("webpageUrl","fileId=" + file.getFileId());
                messageItem.content = String.format(Locale.US,"[%s]%s",AndroidUtils.getStringRes(R.string.office_online),title);
                messageItem.msgType = 17;
            } else {
                String ext = file.getFileExt();
                // Payloads that are not traceless mark png, jpg and gif files as type 4 and mp4 as
                // video; traceless payloads skip this detection.
                if (!payload.traceless) {
                    if (TextUtils.equals(ext, "png")) {
                        messageItem.msgType = 4;
                    }

                    if (TextUtils.equals(ext, "jpg") || TextUtils.equals(ext, "gif")) {
                        messageItem.msgType = 4;
                    }

                    if (TextUtils.equals(ext, "mp4")) {
                        messageItem.isVideo = true;
                    }
                }
                messageItem.ext = ext;
                json.put("ext", ext);
                json.put("size", String.valueOf(file.getFileLength()));
                json.put("file_id", file.getFileId());
                json.put("isEncrypted", file.isEncrypted());

                // For images, ftype is 2 for gif and 1 otherwise, but 0 when isPictureFile() is
                // true, in which case the real title is used as the name.
                if (messageItem.msgType == 4) {
                    if (TextUtils.equals(ext, "gif")) {
                        json.put("ftype", 2);
                        json.put("emojiType", "original");
                    } else {
                        json.put("ftype", 1);
                    }
                    if (TextUtils.isEmpty(messageItem.ext)) {
                        json.put("ext", "jpg");
                        json.put("name", AndroidUtils.getStringRes(R.string.ext_image_jpg));
                    } else {
                        json.put("ext", messageItem.ext);
                        json.put("name", String.format(AndroidUtils.getStringRes(R.string.ext_image_no_limit_format), messageItem.ext));
                    }
                    if (TextUtils.isEmpty(payload.content)) {
                        messageItem.content = FlutterMultiLangModel.getFormattedText("ext_msg_image", null);
                    }
                    if (file.isPictureFile()) {
                        json.put("ftype", 0);
                        json.put("name", title);
                    }
                } else if (messageItem.msgType == 8 && messageItem.isVideo) {
                    if (TextUtils.isEmpty(ext)) {
                        json.put("ext", "mp4");
                        json.put("name", title + ".mp4");
                    }
                    messageItem.content = FlutterMultiLangModel.getFormattedText("ext_text_video", null);
                } else {
                    json.put("ftype", 0);
                    messageItem.content = String.format(AndroidUtils.getStringRes(R.string.ext_file_with_end), title);
                    json.put("name", title);
                    json.put("unreadMonitor","1");
                }
                // Every share that is not a smart doc ends as type 8, including images first
                // marked 4, so the 4 only steers which param keys are written.
                messageItem.msgType = 8;

            }

            messageItem.groupId = payload.groupId;
            if (title != null) {
                // msgLen is the title's character count; for example, a.pdf gives 5.
                messageItem.msgLen = Integer.parseInt(title.length() + "");
            }
            messageItem.param = json.toString();

        } catch (JSONException e) {

        }
        return messageItem;
    }

    public static SendMessageItem fromFileForShare(KdFileInfo file) {
        return fromFileForShare(file, null);
    }

    /**
     * Shares one attachment of a news record as a type 7 link and returns null unless the record
     * is an ImageTextMsgEntity. An out-of-range pos falls back to the first attachment.
     */
    public static SendMessageItem fromNewsForShare(String text,
                                                   RecMessageItem item, int pos, Group group) {
        SendMessageItem messageItem = new SendMessageItem();
        final JSONObject json = new JSONObject();
        ImageTextMsgEntity imageTextMsg = null;
        if (item instanceof ImageTextMsgEntity) {
            imageTextMsg = new ImageTextMsgEntity(item);
        } else {
            return null;
        }
        messageItem.content = imageTextMsg.content;
        if (imageTextMsg.attaches.size() <= pos) {
            pos = 0;
        }
        ImageTextMsgAttach attach = imageTextMsg.attaches.get(pos);
        try {
            json.put("title", attach.title);

            // thumbUrl uses the attachment image, or else the public account header, but only for
            // the first attachment; thumbData always gets the attachment image, even when empty.
            if (!TextUtils.isEmpty(attach.imageUrl)) {
                json.put("thumbUrl", attach.imageUrl);
            } else if (group != null && group.isPublicAccount()
                    && !TextUtils.isEmpty(group.headerUrl) && pos == 0) {
                json.put("thumbUrl", group.headerUrl);
            }
            json.put("thumbData", attach.imageUrl);
            json.put("appName", text);
            json.put("webpageUrl", attach.url);
            json.put("content", attach.text);
            json.put("lightAppId", attach.appid);
            // The TTExt extras are copied only when present.
            if (attach.getTTExt() != null) {
                json.put("device", attach.getTTExt().device);
                json.put("personal", attach.getTTExt().personal);
                json.put("urlMb", attach.getTTExt().urlMb);
                json.put("urlPc", attach.getTTExt().urlPc);
                json.put("navBarFlag", attach.getTTExt().navBarFlag);
                json.put("sensitiveFlag", attach.getTTExt().sensitiveFlag);
                json.put("verifyInterval", attach.getTTExt().verifyInterval);
            }

            messageItem.msgType = 7;
            messageItem.param = json.toString();
        } catch (JSONException e) {
        }

        // Only the first attachment keeps the record's content as message text; later ones use
        // their own title.
        if (pos > 0) {
            messageItem.content = attach.title;
        }

        return messageItem;
    }

    /**
     * Builds a forward item from a received record with a fresh msgId; msgType 10 is mapped to 8.
     */
    public static SendMessageItem fromRecMsgForShare(RecMessageItem message, int mode) {
        if (message == null) {
            return null;
        }

        SendMessageItem messageItem = new SendMessageItem();
        messageItem.msgType = message.msgType;
        if (messageItem.msgType == 10) {
            messageItem.msgType = 8;
        }
        messageItem.content = message.content;
        messageItem.isGif = message.isGif;
        messageItem.isVideo = message.isVideo;
        messageItem.msgLen = message.msgLen;
        messageItem.localPath = message.localPath;
        if (message.paramJson != null) {
            // For reply records, the reply keys are removed from param; if that param fails to
            // parse, param stays null.
            if (message.isReplyMsg()) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(message.paramJson);
                } catch (JSONException e) {
                }
                if (jsonObject != null) {
                    jsonObject.remove("replyMsgId");
                    jsonObject.remove("replyRootMsgId");
                    jsonObject.remove("replyPersonId");
                    jsonObject.remove("replyPersonName");
                    jsonObject.remove("replyType");
                    jsonObject.remove("replySummary");
                    jsonObject.remove("replyTitle");
                    jsonObject.remove("replyImgUrl");
                    jsonObject.remove("replyURI");

                    messageItem.param = jsonObject.toString();
                }
            } else {
                messageItem.param = message.paramJson;
            }
        }

        return messageItem;
    }

    /**
     * Type 4, and type 8 when video or gif, always need upload. Other type 8 items need it only
     * when param's ftype is 0 to 3; since optInt gives 0 for a missing key, a type 8 param without
     * ftype also counts. Invalid JSON gives false.
     */
    public boolean isNeedUpload() {
        if (this.msgType != 4 && (this.msgType != 8 || (!this.isVideo && !this.isGif()))) {
            if (this.msgType == 8 && !TextUtils.isEmpty(param)) {
                try {
                    int ftype = new JSONObject(param).optInt("ftype");
                    switch (ftype) {
                        case 1:
                        case 3:
                        case 2:
                        case 0:
                            return true;
                    }
                } catch (JSONException e) {
                }
            }
            return false;
        }
        return true;
    }

    public boolean isGif() {
        return this.isGif == 1;
    }

    /**
     * Placeholder text resolved once when the class loads; changeToRec uses it as the content of
     * traceless records.
     */
    public static final String TRACELESS_NORMAL_CONTENT = FlutterMultiLangModel.getFormattedText("ext_seamless_message", null);

    public static final String VOICE_NORMAL_CONTENT = FlutterMultiLangModel.getFormattedText("ext_msg_voice", null);
    public static final String IMAGE_NORMAL_CONTENT = FlutterMultiLangModel.getFormattedText("ext_msg_image", null);
    public static final String FILE_NORMAL_CONTENT = FlutterMultiLangModel.getFormattedText("ext_msg_files", null);
    public static final String FILE_SEC_NORMAL_CONTENT = FlutterMultiLangModel.getFormattedText("ext_private_files", null);
    public static final String CARD_NORMAL_CONTENT = FlutterMultiLangModel.getFormattedText("ext_msg_card", null);

    /**
     * Clears only addressing, content, length and type; msgId, param and all other fields keep
     * their values.
     */
    public void reset() {
        groupId = null;
        toUserId = null;
        content = null;
        msgLen = 0;
        msgType = 0;
    }

    public static final int TRACELESS_MAX_INPUT = 140;

    public String getFromUserId() {
        return fromUserId;
    }

    /**
     * Replaces msgId with a new random UUID, as the constructor does.
     */
    public void resetMsgId() {
        msgId = UUID.randomUUID().toString();
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    /**
     * A false traceless flag is overwritten from param's traceless value, so this check can change
     * the item. A null or invalid param, or a missing traceless key while the flag is false,
     * returns false.
     */
    public boolean isTracelessImage() {
        try {
            JSONObject json = new JSONObject(param);

            if (!traceless) {
                traceless = json.getBoolean("traceless");
            }

            return traceless
                    && json.optInt("msgType") == 4;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Unlike isTracelessImage, this never updates traceless; msgType 14 also counts, and param's
     * own msgType must be 2.
     */
    public boolean isTracelessText() {
        try {
            return (traceless || msgType == 14)
                    && new JSONObject(param).optInt("msgType") == 2;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Builds an image URL from the record's msgId and gif flag; unless bgType equals 1, ignoring
     * case, the default image size is requested.
     */
    public static String getMsgImageUrl(RecMessageItem item) {
        if (item == null) {
            return null;
        }
        ImageController.Image data = new ImageController.Image();
        data.msgId = item.msgId;
        data.isGif = item.isGif;
        if (!"1".equalsIgnoreCase(item.bgType)) {
            data.width = ImageController.DEFAULT_IMAGE_SIZE.x;
            data.height = ImageController.DEFAULT_IMAGE_SIZE.y;
        }
        return ImageUtils.buildImageUrlFor(data);
    }

}
