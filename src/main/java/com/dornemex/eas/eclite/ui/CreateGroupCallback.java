/*
 * Handles the result of an asynchronous request, taking the activity, group and selected ids from
 * its AddParticipantsConfirmListener. On success it shows a toast, adds the participants through
 * GroupSelectListActivity, and opens the share choice only when an app id is present. On a failure
 * whose error code passes ExceptionCodeMessage.isCreateExtGroup, it shows a dialog whose confirm
 * button creates a group through AccountUtil and then opens the share choice. Any other failure
 * shows a toast and calls falFinish on the activity.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

class CreateGroupCallback extends AsynCallback<Response> {
    /**
     * Every branch of callback reads this listener's activity, group or idss, so it must be
     * non-null when the response arrives.
     */
    final AddParticipantsConfirmListener confirmListener;

    CreateGroupCallback(AddParticipantsConfirmListener listener) {
        super();
        this.confirmListener = listener;
    }

    @Override
    public void callback(Response msg) {

        if (msg.isSuccess()) {
            AndroidUtils.showToast(confirmListener.activity.getString(R.string.ext_549));
            GroupSelectListActivity.addParticipants(confirmListener.activity, confirmListener.group, confirmListener.idss);
            // The share choice is offered only when the activity yields a non-blank app id;
            // otherwise success ends after the participants are added.
            if (!StringUtils.isBlank(GroupSelectListActivity.getAppId(confirmListener.activity))) {
                GroupSelectListActivity.openShareChoice(confirmListener.activity, confirmListener.group);
            }
        } else {
             if (ExceptionCodeMessage.isCreateExtGroup(msg.getErrorCode())){
                final Activity activity = confirmListener.activity;
                DialogFactory.createNormalDialogWithTitle(activity, activity.getString(R.string.ext_550), activity.getString(R.string.ext_551),
                        activity.getString(R.string.ext_552), null, activity.getString(R.string.ext_553), new MyDialogBase.onBtnClickListener() {
                            public void onBtnClick(View v) {
                                // The id and index arrays both come from the same idss, so
                                // createGroup receives two views of one selection.
                                String[] ids = EcoUtils.getIds(confirmListener.idss);
                                String[] indexs = EcoUtils.getIndexes(confirmListener.idss);
                                AccountUtil.createGroup(confirmListener.group, ids, indexs, new AccountUtil.CreateGroupListener() {
                                    @Override
                                    public void onFail(String errorMsg) {
                                        ToastUtils.showShortToastText(activity, errorMsg);

                                    }

                                    @Override
                                    public void onSuccess(Group group) {


                                        // Uses the group returned by createGroup, not
                                        // confirmListener.group, so sharing targets the newly
                                        // created group.
                                        GroupSelectListActivity.openShareChoice(confirmListener.activity, group);


                                    }
                                });
                            }
                        });
            } else {
                // Failures other than the create-group code show a toast and end the activity
                // through falFinish.
                AndroidUtils.showToast(confirmListener.activity.getString(R.string.ext_554));
                confirmListener.activity.falFinish();
            }
        }
    }
}
