/*
 * Adds interactive card data to a text message entity: parseInteractiveCardParams reads a
 * top-level tmpMsg flag and an interactiveCard object out of paramJson. It runs from the
 * constructor after TextMsgEntity's constructor, and again from parseParam after the parent parse.
 * cardJsonUpdateTime and needUpdate never come from JSON; callers set them. setCardJson,
 * setTemplateId and setTemplateName overwrite the parsed values.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.present.card.ICardInfo;

import org.json.JSONObject;

/**
 * 交互式卡片消息
 */

public class InteractiveCardMsgEntity extends TextMsgEntity implements ICardInfo {

    private boolean tmpMsg;//消息是否为临时消息

    //卡片信息相关数据
    private String cardId;
    private long createTime;//卡片创建时间
    private int forwardControl;//转发类型
    private int showType;//消息显示类型
    private String templateId;//模板ID
    private String templateName;//模板名称
    private String cardJson;//保存最新的模版数据
    private long cardJsonUpdateTime;//卡片模版更新时间
    /**
     * Starts at -1 and changes only through setNeedUpdate.
     */
    private int needUpdate = -1;//是否需要更新模板

    public InteractiveCardMsgEntity(RecMessageItem item) {
        super(item);
        parseInteractiveCardParams();
    }

    private void parseInteractiveCardParams() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        JSONObject param = null;
        try {
            param = new JSONObject(paramJson);
        } catch (Exception e) {
        }
        // Any parse failure leaves param null and returns with every card field unchanged.
        if (param == null) {
            return;
        }
        // Read before the card check, so a payload without interactiveCard still sets tmpMsg.
        tmpMsg = param.optBoolean("tmpMsg");
        JSONObject card = param.optJSONObject("interactiveCard");
        // Without an interactiveCard object, all card fields keep their previous values.
        if (card == null) {
            return;
        }
        cardId = card.optString("cardId");
        cardJson = card.optString("cardJson");
        createTime = card.optLong("createTime");
        // Missing numeric keys read as 0, the explicit fallback.
        forwardControl = card.optInt("forwardControl", 0);
        showType = card.optInt("showType", 0);
        templateId = card.optString("templateId");
        templateName = card.optString("templateName");
    }

    public boolean isTmpMsg() {
        return tmpMsg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getForwardControl() {
        return forwardControl;
    }

    public int getShowType() {
        return showType;
    }

    public void setCardJson(String cardJson) {
        this.cardJson = cardJson;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    /**
     * Returns the same value as getCreateTime, exposed under the ICardInfo name.
     */
    @Override
    public long getCardCreateTime() {
        return createTime;
    }

    @Override
    public String getTemplateId() {
        return templateId;
    }

    @Override
    public String getTemplateName() {
        return templateName;
    }

    @Override
    public String getCardJson() {
        return cardJson;
    }

    /**
     * Returns the caller-set cardJsonUpdateTime, which is 0 until setCardJsonUpdateTime is called.
     */
    @Override
    public long getCardUpdateJsonTime() {
        return cardJsonUpdateTime;
    }

    public void setCardJsonUpdateTime(long cardJsonUpdateTime) {
        this.cardJsonUpdateTime = cardJsonUpdateTime;
    }

    public long getCardJsonUpdateTime() {
        return cardJsonUpdateTime;
    }

    @Override
    public void parseParam() {
        // The parent parse runs first, then the card fields are reread from the same paramJson.
        super.parseParam();
        parseInteractiveCardParams();
    }
}
