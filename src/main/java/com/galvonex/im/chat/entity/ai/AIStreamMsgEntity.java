/*
 * Text message entity that exposes AI stream metadata decoded from its paramJson. Every accessor
 * goes through getAiStreamStatusMsgEntity, which builds an AIStreamStatusMsgEntity on first use
 * and rebuilds it whenever paramJson no longer matches the text it was parsed from, so callers see
 * current values without calling parseParam.
 */
package com.galvonex.im.chat.entity.ai;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.galvonex.im.chat.entity.TextMsgEntity;

import java.util.Map;

public class AIStreamMsgEntity extends TextMsgEntity {


    /////////////////自定义变量///////////////

    private AIStreamStatusMsgEntity aiStreamStatusMsgEntity;

    public AIStreamMsgEntity() {

    }

    public AIStreamMsgEntity(RecMessageItem recMessageItem) {
        super(recMessageItem);
    }

    /////////////////对外接口//////////////////

    public AIStreamStatusMsgEntity getAiStreamStatusMsgEntity() {
        // TextUtils.equals treats two nulls as equal, so a null paramJson is parsed once and then
        // reused; any change to paramJson replaces the cached entity with a fresh parse.
        if (aiStreamStatusMsgEntity == null || !TextUtils.equals(aiStreamStatusMsgEntity.paramJson, paramJson)) {
            aiStreamStatusMsgEntity = new AIStreamStatusMsgEntity(paramJson);
        }
        return aiStreamStatusMsgEntity;
    }

    public AIStreamStatus getStreamStatus() {
        return getAiStreamStatusMsgEntity().getStreamStatus();
    }

    public int getStreamType() {
        return getAiStreamStatusMsgEntity().streamType;
    }

    /////////////对外接口/////////////////////


    @Override
    public void parseParam() {
        super.parseParam();
    }

    public boolean hasThinking() {
        return getAiStreamStatusMsgEntity().hasThinking;
    }

    /**
     * Null when paramJson has no "langEntryArgs" key or the value is not a JSON object.
     */
    @Nullable
    public Map<String, String> getLangEntryArgs() {
        return getAiStreamStatusMsgEntity().langEntryArgs;
    }

    /**
     * Null when paramJson has no "thinkingStatus" key.
     */
    @Nullable
    public Integer getThinkingStatus() {
        return getAiStreamStatusMsgEntity().thinkingStatus;
    }
}
