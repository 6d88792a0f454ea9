/*
 * Shows an upgrade prompt when a message type is not recognized. The tip text comes from the
 * "tip_low_version" key. Cancel closes the dialog with no action. Confirm builds an
 * UpdateVersionNewUtil on the manager's activity and starts the update.
 */
package com.galvonex.im.chat.adapter.listener;

import android.view.View;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.update.mtp.UpdateVersionNewUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

public class UnKnowMsgListener {
    /**
     * The dialog and the updater both use this manager's activity, so the manager must hold a
     * usable activity when the callback fires.
     */
    private MsgListenerManager manager;

    public UnKnowMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    //升级按钮 监听
    public UnKnowMsgCallBack callBack = new UnKnowMsgCallBack() {
        @Override
        public void onClick() {
            DialogFactory.createNormalDialogWithTitle(manager.activity, "",
                    FlutterMultiLangModel.getFormattedText("tip_low_version", null),
                    FlutterMultiLangModel.getFormattedText("cancel", null),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                        }
                    },
                    FlutterMultiLangModel.getFormattedText("confirm", null),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            UpdateVersionNewUtil utilUpDate = new UpdateVersionNewUtil(manager.activity);
                            // The two flags are fixed here, so every upgrade started from an
                            // unknown message uses the same update mode.
                            utilUpDate.startUpdate(false, true);
                        }
                    });
        }
    };


    public interface UnKnowMsgCallBack {//升级弹窗
        void onClick();
    }
}
