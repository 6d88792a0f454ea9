/*
 * Holds the arguments for a message screen (mode, group id and group, member-select flag, search
 * text, message id) in an AndroidX ViewModel scoped to a fragment. It also resolves a group's last
 * message from memory, from stored JSON, or from the message cache.
 */
package com.melvenix.android.ui.model;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonParser;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.client.CompatibleUtils;
import com.galvonex.imsdk.request.deserializer.MessageItemDeserializerFromJson;
import com.galvonex.logsdk.YZJLog;

public class NewMsgViewModel extends ViewModel {
    public int mode = 0;
    public String groupId = null;
    public Group group;
    public boolean fromMemberSelect = true;
    public String searchText = "";
    public String msgId;

    public boolean dataReady;

    /**
     * With a fragment, returns the instance held by that fragment's ViewModelProvider, so repeated
     * calls for the same fragment share state. With null, returns a fresh instance not held by any
     * provider.
     */
    public static NewMsgViewModel getOrCreate(Fragment fragment) {
        if (fragment != null) {
            ViewModelProvider viewModelProvider = ViewModelProviders.of(fragment);
            return viewModelProvider.get(NewMsgViewModel.class);
        } else {
            return new NewMsgViewModel();
        }
    }

    /**
     * dataReady is set to true only here, so readers can tell whether arguments have been applied.
     * searchText is left unchanged.
     */
    public void setArguments(int mode, String groupId, Group group, boolean fromMemberSelect, String msgId) {
        this.mode = mode;
        this.groupId = groupId;
        this.group = group;
        this.fromMemberSelect = fromMemberSelect;
        this.msgId = msgId;
        dataReady = true;
    }

    /**
     * 获取消息最后一条消息
     */
    public static RecMessageItem getLastMessage(Group lastGroup) {
        // Resolution order: an in-memory lastMsg wins. Otherwise, with no JSON, the message is
        // loaded from MsgCacheItem by group id and lastMsgId; otherwise the JSON is parsed and
        // converted. A parse failure is logged, and the method returns lastMsg, which is null on
        // that path.
        if (lastGroup == null) return null;

        if (lastGroup.lastMsg == null) {
            if (TextUtils.isEmpty(lastGroup.lastMsgJson)) {
                String lastMsgId = lastGroup.lastMsgId;
                if (lastGroup.lastMsg != null && !TextUtils.isEmpty(lastGroup.lastMsg.msgId)) {
                    lastMsgId = lastGroup.lastMsg.msgId;
                }
                return MsgCacheItem.loadMsg(lastGroup.groupId, lastMsgId);
            } else {
                try {
                    return CompatibleUtils.transformRecMessageItem(MessageItemDeserializerFromJson.parseMessage(JsonParser.parseString(lastGroup.lastMsgJson).getAsJsonObject()));
                } catch (Exception e) {
                    YZJLog.errorException(e);
                }
            }
        }
        return lastGroup.lastMsg;
    }
}
