/*
 * Handles the actions of image-text messages: sending a message into the current chat, opening a
 * link, and opening a scheme. openLink opens http content through the manager's openApp. Any other
 * content goes to ActivityIntentTools first, and falls back to openScheme only when that open
 * fails. openScheme delegates to the manager's openUrl. Its scheme callback turns a send-event
 * scheme into a type-9 message and sends it back through this callback's sendMessage, so event
 * sends also need a chat context with a live chat fragment.
 */
package com.galvonex.im.chat.adapter.listener;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeUtil;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.logsdk.YZJLog;

public class ImageTextMsgListener{
    private MsgListenerManager manager;
    public ImageTextMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added in front of each
     * quote is not doubled again. Example: a\b'c becomes a\\b\'c. Null is returned unchanged,
     * which String.format then writes as the text null.
     */
    private static String escapeQuoted(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public ImageTextMsgCallBack msgCallBack = new ImageTextMsgCallBack() {
        @Override
        public void sendMessage(SendMessageItem item) {
            // Outside a chat context, or with no chat fragment, the item is dropped without
            // notice.
            if (FoldUtils.isChatContext(manager.activity)){
                ChatFragment chatFragment = FoldJumpUtils.getChatFragment(manager.activity);
                if (chatFragment!=null) {
                    chatFragment.prepareAndSend(item);
                }
            }
        }

        @Override
        public void openLink(String content, String link,
                             String scheme, RecMessageItem msgItem) {
            try {
                // The link argument is passed in openApp's title slot, and position is fixed at 0.
                if (ImageUitls.isHttpUrl(content)) {
                    manager.openApp(content, link, scheme, msgItem, manager.referenceData.group, 0);
                } else if (!ActivityIntentTools.openUri(manager.activity, content)) {
                    openScheme(content, scheme, msgItem, 0);
                }
            } catch (Exception e) {
                // Any failure is only logged; the user sees nothing.
                YZJLog.errorDefault("MessageAdapter" + e.getMessage());
            }
        }

        @Override
        public void openScheme(String uri, String appId, RecMessageItem msgItem, int position) {
            manager.openUrl(uri, appId, msgItem, new SchemeUtil.SchemeListener() {
                @Override
                public void onScheme(String newScheme, String schemeHost, String schemeUri) {
                    // Only a non-empty scheme whose host equals the send-event host is acted on,
                    // and only while reference data is available.
                    if (TextUtils.isEmpty(newScheme))
                        return;
                    if (!TextUtils.equals(SchemeUtil.sendEventHost, schemeHost))
                        return;
                    if (manager == null || manager.referenceData == null)
                        return;

                    Uri newS = Uri.parse(newScheme);
                    // A missing query parameter comes back as null and ends up as the text null in
                    // the param string.
                    String eventKey = newS.getQueryParameter(SchemeUtil.keyParam);
                    String eventData = newS.getQueryParameter(SchemeUtil.dataParam);
                    SendMessageItem messageItem = new SendMessageItem();
                    messageItem.groupId = manager.referenceData.groupId;
                    messageItem.toUserId = manager.referenceData.personId;
                    messageItem.msgType = 9;
                    messageItem.content = "";
                    // Example: eventKey a'b and eventData x give
                    // {'eventKey':'a\'b','eventData':'x'}.
                    messageItem.param = String.format("{'eventKey':'%s','eventData':'%s'}",
                            escapeQuoted(eventKey), escapeQuoted(eventData));
                    // Calls this callback's own sendMessage, so the event goes out through the
                    // chat fragment only in a chat context.
                    sendMessage(messageItem);
                }
            }, position);

        }
    };

    public interface ImageTextMsgCallBack {
        void sendMessage(SendMessageItem item);
        void openLink(String content, String link,
                      String scheme,RecMessageItem msgItem);
        /**
         * The second argument is forwarded to openUrl as its scheme.
         */
        void openScheme(String uri,String subIndex,RecMessageItem msgItem, int position);
    }

}
