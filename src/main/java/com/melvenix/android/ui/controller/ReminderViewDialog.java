/*
 * Builds the body of a strong-reminder popup and handles its two outcomes. initView inflates the
 * layout, wires the later button to LaterOnClickListener, and wires the content text and the
 * view-now button to one shared listener. It also fills in the avatar, name and content from
 * ReminderDialogData. Handling it later first sends a mark-create request and deletes the reminder
 * only if that succeeds; viewing deletes the reminder and, on success, opens the chat at that
 * message. Every path that reaches the delete request ends in finishDialog, which dismisses the
 * dialog and tells IDismiss whether the delete succeeded.
 */
package com.melvenix.android.ui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.function.reminder.ChatReminderHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.databinding.DialogReminderBinding;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.I18nParseHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.ttverify.dialog.IDialogInterface;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ReminderNewestRequest;
import com.galvonex.request.ReminderSetRequest;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

/**
 * Instances are stateful: initView stores the Dialog into the later listener, and finishDialog
 * later clears that listener field.
 */
public class ReminderViewDialog implements IDialogInterface {
    Context context;
    /**
     * Read throughout initView and the click handlers, so it and its reminder must be non-null
     * before initView runs.
     */
    ReminderDialogData reminderData;
    /**
     * editedText replaces the reminder content only when msgId equals the reminder's msgId and the
     * reminder's param has no editCount of at least 1.
     */
    String editedText, msgId;
    private LaterOnClickListener laterClickListener = new LaterOnClickListener();
    /**
     * Called at most once per finishDialog, with true only when the delete request reported
     * success.
     */
    IDismiss dismissCallback;


    /**
     * Bundles what the popup shows: reminder supplies the content, ids, sendId and JSON param, and
     * person supplies the avatar and display name.
     */
    static public class ReminderDialogData {
        public String title;//标题
        public String subtitle;
        public ReminderNewestRequest.Resp reminder;
        public PersonDetail person;
    }

    public ReminderViewDialog(Context context, ReminderDialogData reminderData, String editedText, String msgId, IDismiss dismissCallback) {
        this.context = context;
        this.reminderData = reminderData;
        this.editedText = editedText;
        this.msgId = msgId;
        this.dismissCallback = dismissCallback;
    }

    /**
     * Not invoked when the mark-create step fails, because that path only shows a toast and leaves
     * the dialog open.
     */
    public interface IDismiss {
        void onDismissResult(boolean hasSendDelReq);
    }

    /**
     * The dialog field is null until initView assigns it, so a click must not arrive before
     * initView has run.
     */
    class LaterOnClickListener implements View.OnClickListener {
        public Dialog dialog;

        @Override
        public void onClick(View v) {
            SensorsManager.StrongReminder.trackStrongReminderPopup("稍后处理");
            RxUtils.subscribeNoResult(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    // The delete is sent only after this mark request returns a response whose
                    // isOk is true.
                    com.dornemex.eas.eclite.support.net.Response response = TagViewModel.sendMarkCreate(reminderData.reminder.groupId, reminderData.reminder.msgId);
                    if (response == null || !response.isOk()) {
                        // On a null or failed response the user sees an error toast, and the
                        // reminder is neither deleted nor dismissed.
                        showRequestError(ReminderViewDialog.this, dialog);
                        return;
                    }
                    // Either delete outcome dismisses the dialog; the flag tells the callback
                    // whether the server removal went through.
                    deleteReminder(new Response.Listener<ReminderSetRequest.Resp>() {
                        @Override
                        protected void onSuccess(ReminderSetRequest.Resp data) {
                            dismissAndNotify(ReminderViewDialog.this, dialog, true);
                        }

                        @Override
                        protected void onFail(NetworkException e) {
                            dismissAndNotify(ReminderViewDialog.this, dialog, false);
                        }
                    });
                }
            });
        }

    }


    /**
     * An exception from dismiss is swallowed and the result is still reported; an exception from
     * the callback is swallowed and the later steps in its block are skipped.
     */
    private void finishDialog(Dialog dialog, boolean ifSendDelReq) {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
        try {
            dismissCallback.onDismissResult(ifSendDelReq);
            // Skipped if the callback throws, because it sits in the same try block.
            laterClickListener = null;
        } catch (Exception e) {

        }
    }

    /**
     * The "del" action targets the reminder by msgId and groupId, and the sendId is attached as
     * well; the listener receives the server's success or failure.
     */
    private void deleteReminder(Response.Listener<ReminderSetRequest.Resp> callback) {
        ReminderSetRequest.SetParam param = new ReminderSetRequest.SetParam("del", reminderData.reminder.msgId, reminderData.reminder.groupId);
        param.setSendId(reminderData.reminder.sendId);
        ChatReminderHelper.INSTANCE.sendSetRequest(param, callback);
    }

    private void setEditedText(DialogReminderBinding dialogBinding, String content) {
        // The localized edited label is appended to the content, so the span below has to cover
        // exactly its trailing characters.
        content = content + FlutterMultiLangModel.getFormattedText("longclick_menu_msg_edited", null);
        SpannableString msp = new SpannableString(content);
        int spanLen = FlutterMultiLangModel.getFormattedText("longclick_menu_msg_edited", null).length();
        HightLightTaskClickSpan spanUI = new HightLightTaskClickSpan(
                null,
                MelvenixApplication.getContext().getResources().getColor(R.color.text_common_base_3),
                null, false, 12,
                false
        );
        // For example, content "Hi" followed by a six-character label gives a length of 8 and a
        // span from index 2 to 8, which styles only the label.
        msp.setSpan(spanUI, msp.length() - spanLen, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The styled span goes into the view's tag and is also what the view shows.
        dialogBinding.tvContent.setTag(msp);
        dialogBinding.tvContent.setText(msp);
    }

    /**
     * Forwards to the private finishDialog so the listener classes can use it.
     */
    static void dismissAndNotify(ReminderViewDialog dialog, Dialog dialog1, boolean hasSendReq) {
        dialog.finishDialog(dialog1, hasSendReq);
    }

    /**
     * Forwards to the private deleteReminder for the shared click listener.
     */
    static void sendDeleteRequest(ReminderViewDialog dialog, Response.Listener<ReminderSetRequest.Resp> setResp) {
        dialog.deleteReminder(setResp);
    }

    static void showRequestError(ReminderViewDialog dialog, Dialog dialog1) {
        dialog.toastRequestError(dialog1);
    }

    /**
     * If showing the toast throws, for example because the dialog has no owner activity, the
     * exception is swallowed and no message appears.
     */
    private void toastRequestError(Dialog dialog) {
        try {
            ToastUtils.showToastText(dialog.getOwnerActivity(), FlutterMultiLangModel.getFormattedText("request_server_error", null), 1);
        } catch (Exception e) {

        }
    }


    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Dialog dialog) {
        DialogReminderBinding dialogBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_reminder, container, false);
        Button laterButton = dialogBinding.layoutLater.button;
        dialogBinding.tvTitle.setText(FlutterMultiLangModel.getFormattedText("longclick_menu_strong_reminder", null));
        // The owner activity is dereferenced below for the button color and the avatar load, so
        // the dialog must already have one when initView runs.
        Activity ownerActivity = dialog.getOwnerActivity();
        laterButton.setText(FlutterMultiLangModel.getFormattedText("im_reminder_deal_with_it_later", null));
        laterButton.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        Button viewNowButton = dialogBinding.layoutViewNow.button;
        viewNowButton.setText(FlutterMultiLangModel.getFormattedText("im_reminder_view_now", null));

        viewNowButton.setTextColor(ownerActivity.getResources().getColor(R.color.green_common_2));

        // initView dereferences this field, so it must run before finishDialog has set
        // laterClickListener to null.
        this.laterClickListener.dialog = dialog;
        laterButton.setOnClickListener(laterClickListener);
        // One listener serves both the content text and the view-now button; the view id only
        // changes which event label is tracked.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_content) {
                    SensorsManager.StrongReminder.trackStrongReminderPopup("点击弹窗内容");
                } else {
                    SensorsManager.StrongReminder.trackStrongReminderPopup("立即查看");
                }
                sendDeleteRequest(ReminderViewDialog.this, new Response.Listener<ReminderSetRequest.Resp>() {
                    @Override
                    protected void onSuccess(ReminderSetRequest.Resp data) {
                        dismissAndNotify(ReminderViewDialog.this, dialog, true);
                        // The activity is read after dismissal, so navigation relies on the dialog
                        // still keeping its owner reference.
                        Activity activity = dialog.getOwnerActivity();
                        ActivityIntentTools.openChatAtMessage(activity, reminderData.reminder.groupId, reminderData.reminder.msgId, "");
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        dismissAndNotify(ReminderViewDialog.this, dialog, false);
                    }
                });
            }
        };
        // PersonDetail is used here as a HeaderController.Header; with no person, the avatar and
        // name views keep their layout defaults.
        HeaderController.Header header = reminderData.person;
        if (header != null) {
            ImageLoaderUtils.loadAvatarActivity(ownerActivity, header.photoUrl, dialogBinding.ivAvatar, R.drawable.common_img_people);
            // The name shown is the remark, else the localized name from i18nNames, else the plain
            // name.
            if (!TextUtils.isEmpty(reminderData.person.remark)) {
                dialogBinding.tvName.setText(reminderData.person.remark);
            } else {
                String name = I18nParseHelper.getName(reminderData.person.i18nNames);
                dialogBinding.tvName.setText(TextUtils.isEmpty(name) ? reminderData.person.name : name);
            }
        }
        try {
            String reminderContent = RichMarkdownShowController.markdownToPlainText(reminderData.reminder.content);
            JSONObject paramJson = new JSONObject(reminderData.reminder.param);
            // For example, a param of {"editCount":2} marks the text as edited, while a missing
            // key or 0 does not.
            boolean hasEdited = paramJson.has("editCount") && paramJson.optInt("editCount", 0) >= 1;
            if (hasEdited) {
                setEditedText(dialogBinding, reminderContent);
            } else if (TextUtils.isEmpty(editedText) || !msgId.equals(reminderData.reminder.msgId)) {
                dialogBinding.tvContent.setText(reminderContent);
            } else {
                setEditedText(dialogBinding, editedText);
            }
        } catch (Throwable t) {
            YZJLog.errorDefault("reminder initView " + t);
            dialogBinding.tvContent.setText(reminderData.reminder.content);
        }

        dialogBinding.tvContent.setOnClickListener(onClickListener);
        viewNowButton.setOnClickListener(onClickListener);

        return dialogBinding.getRoot();
    }
}
