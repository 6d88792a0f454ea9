/*
 * Validates and opens file messages through a ChatFilePresent. The manager-based constructor takes
 * the activity and group id from a MsgListenerManager and routes the presenter's update callback
 * to the manager's ChatFragment. The second constructor builds a presenter with no update
 * callback. The list uses the callback field, where shouldInterceptFile validates a file and
 * onFileClick opens it.
 */
package com.galvonex.im.chat.adapter.listener;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.DeviceTool;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.adapter.data.BaseInterface;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.present.ChatFilePresent;
import com.galvonex.im.chat.ui.ChatFragment;

public class FileMsgListener {

    public ChatFilePresent filePresent;

    private MsgListenerManager msgListenerManager;
    private Activity activity;
    private String groupId;

    public FileMsgListener(MsgListenerManager msgListenerManager) {
        MsgListenerManager msgListenerManager1 = msgListenerManager;
        this.msgListenerManager = msgListenerManager1;
        this.activity = msgListenerManager.activity;
        // The lambda captures the manager itself, so each update reaches whichever ChatFragment
        // the manager holds at that moment.
        this.filePresent = new ChatFilePresent(msgId -> FileMsgListener.sendToChatFragment(msgListenerManager1, msgId),
                msgListenerManager.referenceData.groupId);
    }

    public FileMsgListener(Activity mActivity, String groupId) {
        this.activity = mActivity;
        this.groupId = groupId;
        // In this form msgListenerManager stays null and the presenter gets no update callback.
        filePresent = new ChatFilePresent(null, groupId);
    }

    public FileMsgCallBack callBack=new FileMsgCallBack() {

        @Override
        public boolean shouldInterceptFile(FileMsgEntity fileMsgEntity) {
            // Without a presenter the file is reported as intercepted.
            if (filePresent != null) {
                return filePresent.validateFile(activity, fileMsgEntity,null, false);
            }
            return true;
        }

        @Override
        public void onFileClick(View view, FileMsgEntity fileMsgEntity) {
            //埋点
            if (FoldUtils.isChatContext(activity)) {
                SensorsManager.MessageClick.trackMessageClick(MessageConstant.getSendTypeText(fileMsgEntity.msgType, fileMsgEntity.ftype), "");
            }
            // Type 15 opens on a single tap. Other types open only when countClicks, with its 300
            // interval, reports a count of 1 when the timer ends.
            if (15 == fileMsgEntity.msgType) {
                if (filePresent != null) {
                    filePresent.openFile(activity, fileMsgEntity);
                }
                return;
            }

            // The 300 interval passed here is the window within which countClicks groups taps.
            DeviceTool
                    .countClicks(view, 300, new DeviceTool.OnViewClickListener() {
                        @Override
                        public void onDoubleClick(View view, int clickEventType) {
                            if (clickEventType == 1) {
                                if (filePresent != null) {
                                    filePresent.openFile(activity, fileMsgEntity);
                                }


                            }
                        }

                        @Override
                        public void onSingleClick(View view,
                                                  int clickEventType) {
                            // do nothing
                        }
                    });
        }
    };

    /**
     * Updates are dropped while the manager holds no fragment.
     */
    private static void sendToChatFragment(MsgListenerManager msgListenerManager, String msgId) {
        ChatFragment chatFragment = msgListenerManager.chatFragment;
        if (chatFragment != null) {
            chatFragment.onFileMsgUpdated(msgId);
        }
    }

    public interface FileMsgCallBack extends BaseInterface {
        boolean shouldInterceptFile(FileMsgEntity fileMsgEntity);

        void onFileClick(View view, FileMsgEntity fileMsgEntity);
    }
}
