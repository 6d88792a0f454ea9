/*
 * Handles taps on links inside text messages by reading the data stored as tags on the tapped view
 * and handing the link to the manager's openUrl, unless a TT H5 item consumes the tap first.
 */
package com.galvonex.im.chat.adapter.listener;

import android.view.View;

import com.melvenix.android.util.SchemeUtil;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.TTH5Entity;

public class TextLinkMsgListener {


    private MsgListenerManager listenerManager;

    public TextLinkMsgListener(MsgListenerManager listenerManager) {
        this.listenerManager = listenerManager;
    }

    public TextLinkMsgCallBack callBack = new TextLinkMsgCallBack() {
        @Override
        public void onClick(View view) {
            // Tags are keyed by the view id: that key holds the link description and id plus one
            // holds the message item, while the plain tag holds the link.
            String wbLLinkDesc = (String) view.getTag(view.getId());
            Object items = view.getTag(view.getId() + 1);
            RecMessageItem item = null;
            if (items != null && items instanceof RecMessageItem) {
                item = (RecMessageItem) items;
            }
            if ((item instanceof TTH5Entity)
                    && TTH5Entity.consumeTTExt((TTH5Entity) item, listenerManager.activity, wbLLinkDesc, listenerManager.referenceData.group)) {
                //消费TT消息拦截
                return;
            }
            String link = (String) view.getTag();
            // The scheme listener does nothing.
            listenerManager.openUrl(link, wbLLinkDesc, item, new SchemeUtil.SchemeListener() {
                @Override
                public void onScheme(String url, String host, String groupId) {
                }
            }, 0);
        }
    };

    public interface TextLinkMsgCallBack {
        void onClick(View v);
    }
}
