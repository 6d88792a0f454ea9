/*
 * The chat screen a presenter drives: it hands out the adapter, message data helper and current
 * group, takes received and sent messages, and shows the title, apps, banner, pinned message,
 * menus and refresh state. Extending ViewModelStoreOwner lets callers scope view models to the
 * screen.
 */
package com.melvenix.android.ui.abstractview;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStoreOwner;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.ChatMsgToTopBean;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;

import java.util.List;

public interface IChatView extends IView, ViewModelStoreOwner {
    ChatAdapterWrapper getChatAdapter();
    XTMessageDataHelper getMessageDataHelper();
    Group getGroup();

    void addReceivedMessage(RecMessageItem message);

    void addSentMessage(SendMessageItem msg);
    void updateGroup(Group group);

    String getChatId();

    void setGroup(Group group);

    void setChatTitle(String msg);

    void showChatApps(List<ChatAppBean> apps);

    void setBanner(ChatBannerBean banner);

    void showBanner(@Nullable ChatBannerBean banner, boolean isClose);

    void setInputEnabled(boolean enabled);

    void showToast(String message);

    void showTopMessage(ChatMsgToTopBean bean);

    void setRefreshing(boolean refreshing);

    void handleMenu(XtMenu menu, String str);
}
