/*
 * Represents a text-link message. From paramJson it reads a list of name/value attachments, a bill
 * id and an app id. It also keeps the TT extension that TTH5Entity handling needs. The constructor
 * copies the received item's fields, forces isMiddle to true and parses. During parsing each
 * attachment object is also handed to TTH5Entity.parseAndSetTtExt together with this entity.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.TTH5DetailEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextLinkMsgEntity extends RecMessageItem implements TTH5Entity {
    /**
     * Read and written only through getTTExt and setTTExt, and consumeTTExt treats null as no TT
     * extension.
     */
    private TtExt ttExt;

    public TextLinkMsgEntity(RecMessageItem item) {
        super(item);
        this.content = item.content;
        this.direction = item.direction;
        this.fromClientId = item.fromClientId;
        this.fromUserId = item.fromUserId;
        this.msgId = item.msgId;
        this.msgLen = item.msgLen;
        this.msgType = item.msgType;
        this.nickname = item.nickname;
        this.sendTime = item.sendTime;
        this.sourceMsgId = item.sourceMsgId;
        this.status = item.status;
        this.paramJson = item.paramJson;
        this.ftype = item.ftype;
        this.notifyDesc = item.notifyDesc;
        this.notifyType = item.notifyType;
        this.notifyStatus = item.notifyStatus;
        this.important = item.important;
        this.unReadUserCount = item.unReadUserCount;
        this.clientMsgId = item.clientMsgId;
        this.groupId = item.groupId;
        this.isImg = item.isImg;
        this.isGif = item.isGif;
        this.syncFlag = item.syncFlag;
        this.isMiddle = true;
        this.localPath = item.localPath;
        if (paramJson != null) {
            parseParam();
        }
    }

    /**
     * Taken from the attachCount key with a default of 0, not derived from msgAttaches, so it can
     * differ from the list size.
     */
    public int attachCount;
    public List<MsgAttach> msgAttaches;

    public String appid;
    // 单据id
    public String billId;

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing entity.
     */
    public class MsgAttach implements Serializable {
        public String name;
        public String value;
        public String appid;
    }


    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)
                || TextUtils.equals("null", paramJson)) {
            return;
        }
        // A fresh list is made on each parse before the JSON is read, so invalid JSON leaves
        // msgAttaches empty rather than null.
        msgAttaches = new ArrayList<>();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(paramJson);
            if (jsonObj.has("attach") && !jsonObj.isNull("attach")) {
                // getJSONArray throws when attach is not an array, and getJSONObject throws for a
                // non-object element. Either one ends the parse in the catch, leaving attachCount,
                // billId and appid unset.
                JSONArray attachjArray = jsonObj.getJSONArray("attach");
                int count = attachjArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jo = attachjArray.getJSONObject(i);
                    String name = jo.optString("name");
                    String value = jo.optString("value");
                    String attachappid = jo.optString("appid");
                    // Runs for every element in array order, including elements skipped just
                    // below.
                    TTH5Entity.parseAndSetTtExt(this, jo);
                    // An element is dropped only when both name and value are empty, so an empty
                    // name with value x is kept.
                    if (StringUtils.isEmpty(name) && StringUtils.isEmpty(value)) {
                        continue;
                    }
                    MsgAttach attachItem = new MsgAttach();
                    attachItem.name = name;
                    attachItem.value = value;
                    attachItem.appid = attachappid;

                    this.msgAttaches.add(attachItem);
                }
            }

            attachCount = jsonObj.optInt("attachCount");
            billId = jsonObj.optString("billId");
            appid = jsonObj.optString("appid");
        } catch (JSONException e) {
        }
    }

    @Override
    public void setTTExt(TTH5DetailEntity.TtExt ext) {
        this.ttExt = ext;
    }

    @Override
    public TTH5DetailEntity.TtExt getTTExt() {
        return ttExt;
    }
}
