/*
 * Builds the JSON body for creating a favorite from chat messages and sends it to the msgassist
 * favorite endpoint. Callers pick one setParam overload (a single message, a message with its
 * owner, or a list with group details), may call setSourceGroupProperties, and then getPureJSON
 * routes to one of three builders by what was set. A message with no msgId goes to the file
 * builder, a msgType 16 message goes to the merge builder, and everything else goes to the
 * message-id builder, with a lone message wrapped into a one-item list. The reply body is not
 * read, and parse always yields an empty Response.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteRequest extends PureJSONRequest<FavoriteRequest.Response> {

    /**
     * Single message; when msgs is null, getPureJSON also copies it into msgs, so later calls
     * reuse that one-item list.
     */
    private RecMessageItem msg;
    private List<RecMessageItem> msgs;
    private String groupId;
    private String groupIcon;
    private String groupName;
    /**
     * ownerId and ownerName are read only by the file builder; an empty ownerId makes it credit
     * the current user instead.
     */
    private String ownerId;
    private String ownerName;
    private String sourceGroupName;
    /**
     * Zero means unset: the merge and message builders add sourceGroupType only when it is
     * non-zero.
     */
    private int sourceGroupType;

    public void setParam(RecMessageItem msg) {
        this.msg = msg;
    }

    @Override
    protected Response parse(String jsonObject) throws ParseException {
        // The reply content is not read; on success the listener gets an empty Response.
        return new Response();
    }

    public void setParam(RecMessageItem msg, String ownerId, String ownerName) {
        this.msg = msg;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

    public void setParam(List<RecMessageItem> msgs,
                         String groupId,
                         String groupIcon,
                         String groupName) {
        this.msgs = msgs;
        this.groupId = groupId;
        this.groupIcon = groupIcon;
        this.groupName = groupName;
    }

    public FavoriteRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("msgassist/favorite/create"), listener);
    }

    /**
     * Returns "" for anything but msgType 8 or 15; otherwise the content object with a one-element
     * favoritebody array describing the file, plus the source it came from.
     */
    private String wrapFileParam() throws JSONException {
        // 只处理文件类型的消息
        if (msg.msgType != 8 && msg.msgType != 15) {
            return "";
        }
        FileMsgEntity file = new FileMsgEntity(msg);
        JSONObject content = new JSONObject();
        //type此处传后台定义的消息类型，图片：2，文件：16
        int type = ImageUitls.isImageFile(file.ext) ? 2 : 16;
        // For example, an ext that ImageUitls reports as an image gives 2 for both contentTypes
        // and the item's contentType; any other ext gives 16.
        content.put("contentTypes", type);
        JSONObject contentFavoritebody = new JSONObject();
        JSONArray arr = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("ext", file.ext);
        obj.put("size", file.size);
        obj.put("content", file.name);
        obj.put("contentType", type);
        obj.put("fileId", file.fileId);
        // An empty sendTime on the entity falls back to the current time in millis.
        if (TextUtils.isEmpty(file.sendTime)) {
            obj.put("sendTime", DateUtil.currentDateTimeMillis());
        } else {
            obj.put("sendTime", file.sendTime);
        }
        // arr is attached here but filled near the end; org.json keeps the reference, so obj's
        // later sourceName and sourceImg fields still appear in the output.
        contentFavoritebody.put("favoritebody", arr);
        content.put("content", contentFavoritebody);
        content.put("sourceType", 1);
        content.put("sourceId", file.fileId);
        content.put("dataType", 1);
        content.put("details", file.name);

        JSONObject source = new JSONObject();
        // Source fields are written twice, to the outer source object and to the file item itself.
        if (TextUtils.isEmpty(ownerId)) {
            source.put("sourceName", Me.get().name);
            source.put("sourceImg", Me.get().photoUrl);
            obj.put("sourceName", Me.get().name);
            obj.put("sourceImg", Me.get().photoUrl);
        } else {
            // With an owner, the photo comes from the local person store by id or external id; if
            // no person is found, sourceImg is left out of both objects.
            source.put("sourceName", ownerName);
            obj.put("sourceName", ownerName);

            if (!TextUtils.isEmpty(ownerId)) {
                HeaderController.Header header = XTPersonDataHelper.getInstance().findByIdOrExt(ownerId);
                if (header != null) {
                    source.put("sourceImg", header.photoUrl);
                    obj.put("sourceImg", header.photoUrl);
                }
            }
        }
        // Unlike the other builders, this one never sends sourceGroupType.
        if (sourceGroupName != null) {
            source.put("sourceGroupName", sourceGroupName);
        }
        arr.put(obj);
        content.put("source", source);
        return content.toString();
    }

    /**
     * Returns "" unless msgType is 16; otherwise it describes a merged-forward message by its
     * msgId and the entity's mergeId and title.
     */
    private String wrapMergeMsgParam() throws JSONException {
        // 只处理合并转发的消息
        if (msg.msgType != 16) {
            return "";
        }
        MergeMsgEntitiy entitiy = new MergeMsgEntitiy(msg);
        JSONObject content = new JSONObject();
        content.put("dataType", 2);
        content.put("contentTypes", 128);
        JSONArray msgs = new JSONArray();
        msgs.put(msg.msgId);
        content.put("msgIds", msgs);
        content.put("sourceType", 2);
        content.put("mirrorId", entitiy.mergeId);

        // A sender found in the person cache is sent by name and photo; otherwise only its
        // personId is sent.
        PersonDetail person = Cache.getPersonDetailByPersonId(msg.fromUserId);
        JSONObject source = new JSONObject();
        if (person != null) {
            source.put("sourceName", person.name);
            source.put("sourceImg", person.photoUrl);
        } else {
            source.put("personId", msg.fromUserId);
        }
        if (null != sourceGroupName) {
            source.put("sourceGroupName", sourceGroupName);
        }
        if (sourceGroupType != 0) {
            source.put("sourceGroupType", sourceGroupType);
        }
        source.put("mergeMsgTitle", entitiy.title);
        content.put("source", source);
        return content.toString();
    }

    /**
     * Requires msgs to be non-null. Collects every msgId in list order. More than one message is
     * credited to the group (groupName, groupIcon, dataType 2); a single one is credited to its
     * sender (dataType 1). For example, three messages give three msgIds and dataType 2.
     */
    private String wrapMsgParam() throws JSONException {
        JSONObject content = new JSONObject();
        JSONArray msgs = new JSONArray();
        for (int i = 0; i < this.msgs.size(); i++) {
            msgs.put(this.msgs.get(i).msgId);
        }
        content.put("msgIds", msgs);
        content.put("sourceType", 2);
        JSONObject source = new JSONObject();
        if (this.msgs.size() > 1) {
            source.put("sourceName", groupName);
            source.put("sourceImg", groupIcon);
            content.put("dataType", 2);
        } else {
            // The sender is read from msg, or from the list's only element when msg is not set.
            // An empty list with no msg gives no sender.
            RecMessageItem sender = msg != null ? msg : (this.msgs.isEmpty() ? null : this.msgs.get(0));
            // The current user is credited from Me; other senders come from the person cache,
            // falling back to a bare personId.
            if (sender != null && Me.get().isCurrentMe(sender.fromUserId)) {
                source.put("sourceName", Me.get().name);
                source.put("sourceImg", Me.get().photoUrl);
            } else if (sender != null) {
                PersonDetail person = Cache.getPersonDetailByPersonId(sender.fromUserId);
                if (person != null) {
                    source.put("sourceName", person.name);
                    source.put("sourceImg", person.photoUrl);
                } else {
                    source.put("personId", sender.fromUserId);
                }
            }
            content.put("dataType", 1);
        }
        if (null != sourceGroupName) {
            source.put("sourceGroupName", sourceGroupName);
        }
        if (sourceGroupType != 0) {
            source.put("sourceGroupType", sourceGroupType);
        }
        content.put("source", source);
        return content.toString();
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Returns null when no setParam overload has been called.
        if (this.msg == null && this.msgs == null) {
            return null;
        }
        // Only reached with msg non-null, because of the check above. A missing msgId marks a file
        // entry, which wrapFileParam still turns into "" for non-file types.
        if (this.msgs == null && TextUtils.isEmpty(this.msg.msgId)) {
            return wrapFileParam();
        } else if (this.msg != null && this.msg.msgType == 16) {
            return wrapMergeMsgParam();
        }

        // Converts the single-message case into a one-item list so wrapMsgParam can treat both
        // shapes alike.
        if (this.msgs == null) {
            if (this.msg != null) {
                msgs = new ArrayList<>();
                msgs.add(this.msg);
            }
        }

        return wrapMsgParam();
    }

    public class Response {

    }

    /**
     * The name is read by all three builders, the type only by the merge and message builders;
     * pass type 0 to keep sourceGroupType out of the body.
     */
    public void setSourceGroupProperties(String name, int type) {
        this.sourceGroupName = name;
        this.sourceGroupType = type;
    }
}
