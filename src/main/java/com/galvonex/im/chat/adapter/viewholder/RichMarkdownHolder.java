/*
 * Binds chat rows for rich markdown text messages on top of the plain text holder. bindView runs
 * the base text binding, re-renders the content as markdown when the entity is a
 * RichMarkdownMsgEntity, then sets up partial text selection. The selection menu goes through the
 * listener manager given at construction. A copy from that menu schedules a reset of the partial
 * selection.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.base.BaseFragment;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.entity.RichMarkdownMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.utils.ChatMarkdownRenderHelper;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;

public class RichMarkdownHolder extends TextMsgHolder {
    private Activity activity;
    /**
     * The same callback passed to the base holder, kept here for the markdown renderer.
     */
    private TextMsgListener.TextMsgCallBack callBack2;
    /**
     * Used to show the popup menu; it is not null-checked, so a menu request needs it to be set.
     */
    MsgListenerManager listenerManager2;

    public RichMarkdownHolder(Activity activity, BaseFragment fragment, View convertView,
                              TextMsgListener.TextMsgCallBack callBack, int viewType, MsgListenerManager msgListenerManager) {
        super(activity, fragment, convertView, callBack, viewType);
        this.activity = activity;
        this.callBack2 = callBack;
        this.listenerManager2 = msgListenerManager;
    }

    @Override
    public void openSelectMenu(RecMessageItem recMessageItem,
                               int viewType, Group group, View v) {
        // After a copy from the menu, the base holder's partSelectHelper, when it exists,
        // schedules its selection reset.
        listenerManager2.showPopupMenu(recMessageItem, group, false, false, viewType, v,
                new PartSelectableTextHelper.PartSelectCopyCallBack() {
                    @Override
                    public void onCopied() {
                        if (partSelectHelper != null) {
                            partSelectHelper.scheduleReset();
                        }
                    }
                });
    }


    @Override
    public void bindView(TextMsgHolder holder,
                         TextMsgEntity entity,
                         ReferenceData data,
                         boolean longClick,
                         int viewType) {
        super.bindView(holder, entity, data, longClick, viewType);
        if (entity instanceof RichMarkdownMsgEntity) {
            // An empty group id is passed when there is no reference data.
            String groupId = data != null ? data.groupId : "";
            ChatMarkdownRenderHelper.renderMarkdownEntity(holder.contentText, entity, entity.content, this.viewType, false, groupId, callBack2);
        }
        // Runs for every entity type, after any markdown rendering of the content text.
        setupSelection(entity, data);
    }
}
