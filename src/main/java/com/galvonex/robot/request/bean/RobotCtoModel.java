/*
 * Holds one robot's data as received from requests and passes it between screens, since it is
 * Serializable. Most members are plain accessors. The rest derive display values: a localized name
 * or note that falls back to the plain field when the translation is empty, and flags read from
 * string codes or from a small JSON string in robotOpenType.
 */
package com.galvonex.robot.request.bean;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.I18nParseHelper;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.Serializable;

import org.json.JSONObject;

public class RobotCtoModel implements IProguardKeeper, Serializable {
    public String robotId;
    public String robotName;
    public String robotDesc;
    public String robotImg;

    public int softDel;
    public int reply;
    public String createUserId;
    /**
     * Any value other than 1 reads as disabled in isEnable, and setEnable writes back only 1 or 0.
     */
    public int status;//1启用，0停用
    public String lastUpdateTime;

    public String previewUrl;
    public String fullWebhook;
    private String source;
    private String i18nNames;
    private String i18nNotes;

    public String groupId;
    public int type = 0;

    public String replyEnable;
    public String replyPriority;
    private String showText;
    private String voiceSwitch;
    public String createTime;
    public String robotOpenType;

    public int bizType;

    public int isAdd = 0;

    /**
     * Passes the raw image path to the URL assembler with the fixed "w260" argument; the settings
     * screen uses it for both the first avatar load and later updates.
     */
    public static String formatRealImgUrl(String noFormatUrl) {
        return YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(noFormatUrl, "w260");
    }

    public String getRobotId() {
        return robotId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public String getRobotDesc() {
        return robotDesc;
    }

    public void setRobotDesc(String robotDesc) {
        this.robotDesc = robotDesc;
    }

    public String getRobotImg() {
        return robotImg;
    }

    public void setRobotImg(String robotImg) {
        this.robotImg = robotImg;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * The Integer is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isEnable() {
        return status == 1;
    }

    public void setEnable(boolean enable) {
        status = enable ? 1 : 0;
    }

    public String getFullWebhook() {
        return fullWebhook;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getI18nNames() {
        return i18nNames;
    }

    public void setI18nNames(String i18nNames) {
        this.i18nNames = i18nNames;
    }

    public String getI18nNotes() {
        return i18nNotes;
    }

    public void setI18nNotes(String i18nNotes) {
        this.i18nNotes = i18nNotes;
    }

    public String getTransI18nNames() {
        return I18nParseHelper.getName(i18nNames);
    }

    public String getTransI18nNotes() {
        return I18nParseHelper.getName(i18nNotes);
    }

    /**
     * Returns the localized name when I18nParseHelper yields a non-empty string from i18nNames,
     * and otherwise robotName, which may itself be null.
     */
    public String getRobotNameWithEnv() {

        String ret = getTransI18nNames();
        if (!TextUtils.isEmpty(ret))
            return ret;
        else
            return robotName;
    }

    /**
     * Follows the same fallback as getRobotNameWithEnv, but from i18nNotes to robotDesc.
     */
    public String getNotesWithEnv() {
        String ret = getTransI18nNotes();
        if (!TextUtils.isEmpty(ret))
            return ret;
        else
            return robotDesc;
    }

    public boolean isCustomTemplate() {
        return getBizType() == 0;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getReplyEnable() {
        return replyEnable;
    }

    public void setReplyEnable(String replyEnable) {
        this.replyEnable = replyEnable;
    }

    public String getReplyPriority() {
        return replyPriority;
    }

    public void setReplyPriority(String replyPriority) {
        this.replyPriority = replyPriority;
    }

    /**
     * 是否为AI回复消息、且处于开启状态
     */
    public boolean isAIReplyRobot() {
        // The literal goes first so null fields give false, and both checks are exact and
        // case-sensitive; "TRUE" does not match.
        return "1".equals(replyPriority) && "true".equals(replyEnable);
    }

    public int getBizType() {
        return bizType;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean isCanShowText() {
        // Text is shown by default: null or any value but "0" returns true.
        return !"0".equals(showText);
    }

    public void setVoiceSwitch(String voiceSwitch) {
        this.voiceSwitch = voiceSwitch;
    }

    public boolean isVoiceSwitch() {
        // Unlike isCanShowText, this is off by default; only the exact string "1" turns it on.
        return "1".equals(voiceSwitch);
    }

    public String getRobotOpenType() {
        return robotOpenType;
    }

    public void setRobotOpenType(String robotOpenType) {
        this.robotOpenType = robotOpenType;
    }

    public boolean isRobotMobileOpenDrawer() {
        // robotOpenType holds a JSON object string, so an empty or null value skips parsing.
        if (TextUtils.isEmpty(robotOpenType)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(robotOpenType);
            // optString returns an empty string for a missing "mb" key, so only a present "2"
            // value gives true, while malformed JSON falls to the catch and gives false.
            return "2".equals(jsonObject.optString("mb"));
        } catch (Exception e) {
            return false;
        }
    }
}
