/*
 * Decodes an interactive card carried inside an AI stream message and exposes it through
 * ICardInfo. parseParam first runs the parent parsing, then reads the stream JSON from the cached
 * status entity and copies the fields of its "interactiveCard" object into this entity, where the
 * getters return them.
 */
package com.galvonex.im.chat.entity.ai;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.present.card.ICardInfo;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

public class AICardMsgEntity extends AIStreamMsgEntity implements ICardInfo {

    private String cardId;  //交互式卡片的 ID
    private String cardJson;   //交互式卡片的 JSON 数据
    private long createTime;    //创建时间
    private int forwardControl; //转发控制
    private int showType;   //卡片显示类型
    private String templateId;  //卡片模板 ID
    private String templateName;    //卡片模板名称


    public AICardMsgEntity() {

    }

    public AICardMsgEntity(RecMessageItem recMessageItem) {
        super(recMessageItem);
    }

    @Override
    public String getMsgId() {
        return this.msgId;
    }

    @Override
    public String getCardId() {
        return this.cardId;
    }

    /**
     * Returns the creation time, so the update time and the create time reported for the card are
     * always equal.
     */
    @Override
    public long getCardUpdateJsonTime() {
        return this.createTime;
    }

    @Override
    public long getCardCreateTime() {
        return this.createTime;
    }

    @Override
    public String getCardJson() {
        return this.cardJson;
    }

    @Override
    public String getTemplateId() {
        return this.templateId;
    }

    @Override
    public String getTemplateName() {
        return this.templateName;
    }

    @Override
    public void parseParam() {
        super.parseParam();

        try {
            // An empty stream JSON, or one with no "interactiveCard" object, returns early and
            // leaves the card fields at their earlier values, or at their defaults if they were
            // never set.
            if (TextUtils.isEmpty(getAiStreamStatusMsgEntity().streamJson)) return;
            JSONObject extJson = new JSONObject(getAiStreamStatusMsgEntity().streamJson);
            JSONObject object = extJson.optJSONObject("interactiveCard");
            if (object == null) {
                return;
            }

            cardId = object.optString("cardId");
            cardJson = object.optString("cardJson");
            createTime = object.optLong("createTime");
            forwardControl = object.optInt("forwardControl", 0);
            showType = object.optInt("showType", 0);
            templateId = object.optString("templateId");
            templateName = object.optString("templateName");

        } catch (Throwable e) {
            YZJLog.errorDefault(e.toString());
        }
    }

    public int getNeedUpdate() {
        return 0;
    }
}
