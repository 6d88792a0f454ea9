/*
 * Routes a click on an image message to a picture viewer, picking the route from the host activity
 * held by the shared MsgListenerManager. A pin list host opens its own viewer. A chat context
 * looks up the current chat fragment and opens a preview through ChatHelper with that fragment's
 * public and group ids. Any other host ignores the click.
 */
package com.galvonex.im.chat.adapter.listener;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ChatHelper;
import com.galvonex.pin.ui.PinListActivity;

public class ImageMsgListener {
    private MsgListenerManager manager;

    public ImageMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public ImageMsgCallBack msgCallBack = new ImageMsgCallBack() {
        @Override
        public void onImageClick(ImageMsgEntity entity) {
            // The pin list check runs first, so a pin list host never reaches the chat-fragment
            // lookup.
            if (manager.activity instanceof PinListActivity) {
                ((PinListActivity) manager.activity).gotoPicViewerActivity(entity,null);
            }else if (FoldUtils.isChatContext(manager.activity)) {
                ChatFragment chatFragment = FoldJumpUtils.getChatFragment(manager.activity);
                // With no chat fragment found, the click does nothing.
                if (chatFragment != null) {
                    ChatHelper.openImagePreview(manager.activity,entity,null,true,chatFragment.publicId,chatFragment.groupId);
                }
            }
        }
    };

    public interface ImageMsgCallBack {
        void onImageClick(ImageMsgEntity entity);
    }

}
