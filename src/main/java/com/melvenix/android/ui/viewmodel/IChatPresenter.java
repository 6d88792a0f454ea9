/*
 * Contract of a chat screen's presenter. It gets its Context, IChatView and Group through setters
 * or init, and it handles incoming messages, intents, file sending, starting a chat fragment, and
 * the group's chat apps with their change events.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.abstractview.IChatView;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.im.chat.event.AppListChgEvent;
import com.galvonex.im.chat.event.UpdateGroupAppEvent;
import com.galvonex.im.chat.ui.ChatFragment;

import java.util.List;

public interface IChatPresenter extends IViewModel {
    void handleRecMessage(RecMessageItem recMessageItem);
    void updateChatApp(ChatAppBean appBean);
    void onAppListChanged(AppListChgEvent event);
    void setContext(Context context);
    void startChatFragment(String openId, String groupId, String messageId, ChatFragment fragment);
    void sendFiles(List<KdFileInfo> files);
    void setChatView(IChatView view);
    void init(String groupId, String forward);
    /**
     * May return null, so callers must check before use.
     */
    @Nullable
    Group getGroup();
    void setGroup(Group group);
    void handleIntent(Intent intent);
    void onGroupAppUpdated(UpdateGroupAppEvent updateGroupAppEvent);
    void addChatApp(final ChatAppBean appInfo, final String openId, final String title, final int lightappDev, final int standardAppType);
}
