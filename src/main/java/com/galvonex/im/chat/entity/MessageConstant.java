/*
 * Maps chat message codes to display labels for the chat screen. The static label strings are
 * resolved through FlutterMultiLangModel once, when the class is first initialized, so each keeps
 * the text of the language in effect at that moment. getMsgSummaryText picks a label for a
 * received item. For msgType 29 it chooses by AI stream status, and it hands every other type to
 * getSendTypeText. getSendTypeText chooses by msgType and, for type 8 only, refines the choice by
 * ftype. Two small predicates test a type code for zero and for the light-app range.
 */
package com.galvonex.im.chat.entity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.AIStreamType;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

/**
 * 描述：聊天界面消息常量统一管理类
 */
public class MessageConstant {

    /**
     * 无缝切换的消息
     */
    public static final String seamlessMessage = FlutterMultiLangModel.getFormattedText("ext_seamless_message", null);

    /**
     * 语音消息
     */
    public static final String voiceMessage = FlutterMultiLangModel.getFormattedText("ext_msg_voice", null);
    /**
     * 图片消息
     */
    public static final String imageMessage = FlutterMultiLangModel.getFormattedText("ext_msg_image", null);
    /**
     * 文件消息
     */
    public static final String fileMessage = FlutterMultiLangModel.getFormattedText("ext_msg_files", null);
    /**
     * 私有文件消息
     */
    public static final String privateFiles = FlutterMultiLangModel.getFormattedText("ext_private_files", null);
    /**
     * 聊天记录
     */
    public static final String chatRecord = FlutterMultiLangModel.getFormattedText("chat_record", null);
    /**
     * 表情
     */
    public static final String gifContent = FlutterMultiLangModel.getFormattedText("gif_content", null);
    /**
     * 视频
     */
    public static final String textVideo = FlutterMultiLangModel.getFormattedText("ext_text_video", null);
    /**
     * 预留appId
     */
    public static String reservedAppId = "100174";
    /**
     * 预留serviceId
     */
    public static String reservedServiceId = "10611";

    public static final String fileHelper = FlutterMultiLangModel.getFormattedText("file_helper", null);

    /**
     * 消息msg_type是msg_file，通过处理ftype，百分百确定类型
     */
    public static String getSendTypeText(int msgType, int ftype) {
        // Any msgType not matched below returns this empty string, never null.
        String text = "";
        if (msgType == 3) {
            text = AndroidUtils.getStringRes(R.string.sensors_chat_send_type_voice);
        } else if (msgType == 2) {
            text = AndroidUtils.getStringRes(R.string.sensors_chat_send_type_text);
        } else if (msgType == 23) {
            text = AndroidUtils.getStringRes(R.string.sensors_chat_send_type_rich_text);
        } else if (msgType == 8) {
            text = AndroidUtils.getStringRes(R.string.sensors_chat_send_type_file);
            // ftype is read only inside the msgType 8 branch. Values 1, 2 and 3 replace the file
            // label and any other ftype keeps it, so msgType 8 with ftype 5 returns the file
            // label.
            if (ftype == 1) {
                text = AndroidUtils.getStringRes(R.string.sensors_chat_send_type_pic);
            } else if (ftype == 2) {
                // This label and the AI label below are fixed literals, not string resources, so
                // they do not follow the app language.
                text = "表情";
            } else if (ftype == 3) {
                text = AndroidUtils.getStringRes(R.string.sensors_chat_send_type_video);
            }
        } else if (msgType == 7) {
            text = AndroidUtils.getStringRes(R.string.sensors_chat_send_type_card_msg);
        } else if (msgType == 16) {
            text = AndroidUtils.getStringRes(R.string.sensors_chat_send_type_card_msg_history);
        } else if (msgType == 29) {
            text = "AI消息_文本";
        }
        return text;
    }

    /**
     * 获取消息的预览
     */
    public static String getMsgSummaryText(RecMessageItem item) {
        // item must be non-null, since its msgType is read first.
        int msgType = item.msgType;
        if (msgType == 29) {
            // Each branch calls getAIStreamStatus again on the same item. A status that matches
            // none of the four returns the AI text label.
            if (AIStreamType.getAIStreamStatus(item) == AIStreamType.MSG_CARD) {
                return "AI消息_卡片";
            } else if (AIStreamType.getAIStreamStatus(item) == AIStreamType.MSG_MD_IMAGE) {
                return "AI消息_图片";
            } else if (AIStreamType.getAIStreamStatus(item) == AIStreamType.MSG_MD_FILE) {
                return "AI消息_文件";
            } else if (AIStreamType.getAIStreamStatus(item) == AIStreamType.MSG_MD_VIDEO) {
                return "AI消息_视频";
            } else {
                return "AI消息_文本";
            }
        } else {
            return getSendTypeText(msgType, item.ftype);
        }
    }

    /**
     * 是否空类型
     */
    public static boolean isEmptyType(int type) {
        return type == 0;
    }

    /**
     * 是否轻应用类型
     */
    public static boolean isLightAppType(int type) {
        // Both bounds are inclusive, so 1801001 and 1899999 count and 1801000 does not.
        return type >= 1801001 && type <= 1899999;
    }
}
