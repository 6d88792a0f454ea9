/*
 * Voice message entity built from a received message item. The item constructor copies the listed
 * message fields, seeds the recognition status from the item's translationState and parses
 * paramJson for the recognized voice text and its "fixed" flag. isCanFix combines that parsed
 * state with a check for the local audio file, the message direction, the withdraw rule and a team
 * preference to decide whether the recognized text may be edited.
 */
package com.galvonex.im.chat.entity.voice;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMsgEntity extends RecMessageItem {

    /**
     * Text from the "voiceText" key; an empty string when the key is missing.
     */
    public String recognizedText;

    /**
     * Recognition status, first copied from the source item's translationState and later changed
     * through setRecognizedTextStatus.
     */
    private int m_RecognizedTextStatus;

    /**
     * True once the recognized text has been corrected; isCanFix then refuses further edits.
     */
    public boolean recognizedTextIsFixed;

    public VoiceMsgEntity() {

    }

    /**
     * The fields are assigned one by one from item2 after super(item2), so a new field on the
     * source item is not copied here unless it is added to this list.
     */
    public VoiceMsgEntity(RecMessageItem item2) {
        super(item2);
        this.content = item2.content;
        this.direction = item2.direction;
        this.fromClientId = item2.fromClientId;
        this.fromUserId = item2.fromUserId;
        this.msgId = item2.msgId;
        this.msgLen = item2.msgLen;
        this.msgType = item2.msgType;
        this.nickname = item2.nickname;
        this.sendTime = item2.sendTime;
        this.sourceMsgId = item2.sourceMsgId;
        this.status = item2.status;
        this.paramJson = item2.paramJson;
        this.ftype = item2.ftype;
        this.notifyDesc = item2.notifyDesc;
        this.notifyType = item2.notifyType;
        this.notifyStatus = item2.notifyStatus;
        this.important = item2.important;
        this.unReadUserCount = item2.unReadUserCount;
        this.clientMsgId = item2.clientMsgId;
        this.groupId = item2.groupId;
        this.isImg = item2.isImg;
        this.isGif = item2.isGif;
        this.syncFlag = item2.syncFlag;
        this.isMiddle = item2.isMiddle;
        this.localPath = item2.localPath;
        this.m_RecognizedTextStatus = item2.translationState;

        // A non-null paramJson is still skipped by parseParam when it is empty or the literal
        // "null".
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        if (!TextUtils.isEmpty(paramJson)
                && !TextUtils.equals("null",paramJson)) {
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                recognizedText = jsonObject.optString("voiceText");
                recognizedTextIsFixed = jsonObject.optBoolean("recognizedTextIsFixed");
            }catch (JSONException ignore) {

            }
        }
    }

    public void setRecognizedTextStatus(int textStatus) {
        m_RecognizedTextStatus = textStatus;
    }

    public int getRecognizedTextStatus() {
        return m_RecognizedTextStatus;
    }

    /**
     * Returns true only when all of these hold: the local audio file for msgId exists, the message
     * is not shown on the left, it can still be withdrawn under the team limit, the team feature
     * check passes, the recognized text is non-empty, and it has not been fixed yet.
     */
    public boolean isCanFix() {
        //本地语音文件不存在时不允许修改
        if(!new File(MessageUtils.filePath(this.msgId)).exists()){
            return false;
        }

        if(!isLeftShow()
                && RecMessageItemTransformer.ifMsgCanWithdraw(this, MelvenixConfiguration.getTeamLimit())
                && TeamPrefs.isFeatureDisabled()
                && !TextUtils.isEmpty(recognizedText) && !recognizedTextIsFixed) {
            return true;
        }

        return false;

    }
}
