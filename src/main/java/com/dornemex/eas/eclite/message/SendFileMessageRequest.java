/*
 * Builds the upload request for a file message from a SendMessageItem. initialize picks the path
 * by whether the item has a publicId, getParams turns the item's non-empty fields into parameters,
 * and the upload URL is sent as the upload header. Only the two-argument constructor sets the item
 * and the URL. getParams dereferences messageItem without a check, so it needs a request built
 * with that constructor.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.HashMap;
import java.util.UUID;

public class SendFileMessageRequest extends Request {

    private SendMessageItem messageItem;
    private String uploadUrl;

    public SendFileMessageRequest() {
        super();
    }

    /**
     * initialize runs again once messageItem is set, since the base constructor ran it without one.
     */
    public SendFileMessageRequest(SendMessageItem messageItem, String uploadUrl) {
        super();
        this.messageItem = messageItem;
        this.uploadUrl = uploadUrl;
        initialize();
    }

    @Override
    public void initialize() {
        if (messageItem == null) {
            return;
        }

        int mode = 0;
        // An empty or null publicId selects the conversation path, otherwise the public-account
        // path; both use type 0.
        if (TextUtils.isEmpty(messageItem.publicId)) {
            setTypeAndPath(mode, "/ecLite/convers/sendFile.action");
        } else {
            setTypeAndPath(mode, "/ecLite/convers/public/sendFile.action");
        }
    }

    @Override
    public Pair[] getParams() {
        Pair.PairGen pairGen = new Pair.PairGen();
        // 公共参数
        if (!TextUtils.isEmpty(messageItem.groupId)) {
            pairGen.add("groupId", messageItem.groupId);
        }

        if (!TextUtils.isEmpty(messageItem.content)) {
            pairGen.add("content", messageItem.content);
        }

        if (!TextUtils.isEmpty(messageItem.toUserId)) {
            pairGen.add("toUserId", messageItem.toUserId);
        }

        if (!TextUtils.isEmpty(messageItem.param)) {
            pairGen.add("param", messageItem.param);
        }
        // A fresh random clientMsgId is generated on every call, so two calls to getParams give
        // two different ids.
        pairGen.add("clientMsgId", UUID.randomUUID().toString());
        pairGen.add("msgType", String.valueOf(messageItem.msgType));
        pairGen.add("msgLen", String.valueOf(messageItem.msgLen));
        // msgType, msgLen and useMS are sent unconditionally. An item with msgLen 0 sends "0".
        pairGen.add("useMS", "true");

        if (!TextUtils.isEmpty(messageItem.publicId)) {
            pairGen.add("publicId", messageItem.publicId);
        }

        return pairGen.toArray();
    }

    @Override
    public HashMap<String, String> getHeaderMap() {
        HashMap<String, String> header = new HashMap<>();
        header.put("upload", uploadUrl);
        return header;
    }


}
