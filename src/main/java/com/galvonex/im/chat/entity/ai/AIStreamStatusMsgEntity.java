/*
 * Parses the paramJson of an AI stream message into public fields in its constructor. It reads the
 * stream type, stream status, thinking flags, language arguments, the stream JSON and the source
 * message id. For FAQ-type streams it also decodes the stream JSON into FaqResponseData and keeps
 * the content of answer types "1" and "2".
 */
package com.galvonex.im.chat.entity.ai;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.dornemex.eas.eclite.model.helper.AIStreamType;
import com.galvonex.im.chat.model.faqcard.FaqResponseData;
import com.galvonex.im.chat.model.faqcard.FaqUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.JSONUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class AIStreamStatusMsgEntity implements Serializable {
    /**
     * Raw text the fields were parsed from; AIStreamMsgEntity compares it with its own paramJson
     * to decide whether to reparse.
     */
    public String paramJson;

    public String streamJson;   //AI对话返回结果的Json

    public String sourceMsgId;    //源消息的MsgId

    public Map<String, String> langEntryArgs;  //多语种配置字段

    public boolean hasThinking;//是否含有思考内容

    //AI 消息流状态，字段缺省时默认为 2
    public int streamStatus;

    public Integer thinkingStatus;//思考更新状态
    public int streamType;  //AI消息流类型

    public String faqJson;

    public FaqResponseData faqResponseData;

    /**
     * Parsing runs immediately, so the fields are filled as soon as the constructor returns.
     */
    public AIStreamStatusMsgEntity(String paramJson) {
        this.paramJson = paramJson;
        parseParam();
    }

    public AIStreamType getAIStreamType() {
        return AIStreamType.fromValue(streamType);
    }

    public AIStreamStatus getStreamStatus(){
        return AIStreamStatus.fromValue(streamStatus);
    }

    public int getStreamType() {
        return streamType;
    }

    public void parseParam() {
        // An empty or literal "null" paramJson leaves every field at its Java default, so
        // streamStatus is 0 here rather than the usual default of 2.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            streamType = json.optInt("streamType", 0);
            streamStatus = json.optInt("streamStatus", 2);

            // thinkingStatus stays null when the key is absent; the fallback of 1 applies only
            // when the key exists but holds no usable int.
            if(json.has("thinkingStatus")){
                thinkingStatus = json.optInt("thinkingStatus", 1);
            }


            if (json.has("langEntryArgs")) {
                JSONObject jsonObject = json.optJSONObject("langEntryArgs");
                if (jsonObject != null) {
                    langEntryArgs = JSONUtils.toStringMap(jsonObject);
                }
            }
            streamJson = json.optString("streamJson", "");

            sourceMsgId = json.optString("sourceMsgId", "");

            hasThinking = json.optBoolean("hasThinking", false);

            // Only FAQ streams decode streamJson; faqJson is filled only for answer type "1" or
            // "2", otherwise it stays null.
            if (getAIStreamType() == AIStreamType.MSG_FAQ) {
                faqResponseData = FaqUtils.INSTANCE.parseAnswerResponse(streamJson);
                if (faqResponseData != null) {
                    if ("1".equals(faqResponseData.getAnswerType()) || "2".equals(faqResponseData.getAnswerType())) {
                        faqJson = faqResponseData.getContent();
                    }
                }
            }


        } catch (Throwable throwable) {
            YZJLog.errorDefault(throwable.toString());
        }
    }
}
