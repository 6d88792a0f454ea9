/*
 * Parses an image-and-text message whose paramJson holds a model number, two flags and a list of
 * entries, each turned into an ImageTextMsgAttach. The RecMessageItem constructor copies base
 * fields, forces isMiddle to true and parses when paramJson is non-null. For each list entry,
 * parseParam copies the text fields and derives imageID and imageUrl through makeAsynImageSupport.
 * It reads buttons when model is 4 and passes the entry to TTH5Entity.parseAndSetTtExt for both
 * the attach and this entity.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.TTH5DetailEntity;
import com.galvonex.common.util.EncryptUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageTextMsgEntity extends RecMessageItem implements TTH5Entity {

    /**
     * Fixed version identifier used by Java serialization; changing it breaks compatibility with
     * instances serialized under the old value.
     */
    private static final long serialVersionUID = -5041990078704197194L;

    public List<ImageTextMsgAttach> attaches;

    public int model;
    public boolean todoNotify;
    public boolean openAd;

    private TTH5DetailEntity.TtExt ttExt;

    public ImageTextMsgEntity() {
    }

    public ImageTextMsgEntity(RecMessageItem item) {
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
        // Set to true whatever value the source item held.
        this.isMiddle = true;
        this.localPath = item.localPath;


        if (this.paramJson != null) {
            parseParam();
        }
    }

    /**
     * model reads as 0 until parseParam runs, so an entity that has not been parsed returns false
     * here.
     */
    public boolean isTypeNewsMutil() {
        return msgType == 6 && paramJson != null && model == 3;
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        // A fresh list on each call means reparsing never stacks entries; the empty or null-text
        // guard above returns before this, leaving attaches as it was.
        attaches = new ArrayList<ImageTextMsgAttach>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(paramJson);
            model = jsonObject.optInt("model");
            todoNotify = jsonObject.optBoolean("todoNotify");
            openAd = jsonObject.optBoolean("openAd");

            // Entries are read only when list is present and not JSON null; each element must be
            // an object, since getJSONObject throws otherwise.
            if (jsonObject.has("list")) {
                if (!jsonObject.isNull("list")) {
                    JSONArray array = jsonObject.getJSONArray("list");

                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String title = obj.optString("title");
                        String date = obj.optString("date");
                        String text = obj.optString("text");
                        String url = obj.optString("url");
                        // The picture address is stored under the name key.
                        String picUrl = obj.optString("name");
                        String appid = obj.optString("appid");
                        ImageTextMsgAttach attach = new ImageTextMsgAttach();
                        TTH5Entity.parseAndSetTtExt(attach, obj);
                        TTH5Entity.parseAndSetTtExt(this, obj);
                        attach.date = date;
                        attach.text = text;
                        attach.url = url;
                        attach.title = title;
                        attach.picUrl = picUrl;
                        attach.appid = appid;

                        makeAsynImageSupport(attach);

                        // For model 4, getJSONArray throws when an entry has no button array; the
                        // broad catch below then ends parsing, keeping only the entries added
                        // before it.
                        if (model == 4) {
                            JSONArray buttonJsonArray = obj.getJSONArray("button");
                            if (buttonJsonArray != null && buttonJsonArray.length() > 0) {
                                List<ModelButton> buttons = new ArrayList<>(buttonJsonArray.length());
                                for (int j = 0; j < buttonJsonArray.length(); j++) {
                                    buttons.add(ModelButton.parse(buttonJsonArray.getJSONObject(j)));
                                }
                                attach.buttons = buttons;
                            }
                        }

                        attaches.add(attach);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The md5 of picUrl gives a stable imageID, so identical picture addresses share one id.
     */
    private static void makeAsynImageSupport(ImageTextMsgAttach attach) {
        // Sets imageID and imageUrl only when picUrl passes the StringUtils.isNotEmpty check; otherwise
        // both stay unset.
        if (StringUtils.isNotEmpty(attach.picUrl)) {
            String fileid = EncryptUtils.md5(attach.picUrl);
            attach.imageID = fileid;
            attach.imageUrl = attach.picUrl;
        }
    }

    @Override
    public TTH5DetailEntity.TtExt getTTExt() {
        return ttExt;
    }

    @Override
    public void setTTExt(TTH5DetailEntity.TtExt ext) {
        ttExt = ext;
    }
}
