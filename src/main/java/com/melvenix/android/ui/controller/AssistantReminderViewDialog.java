/*
 * Builds and drives the pop-up shown for an assistant reminder. initView inflates the layout,
 * shows the reminder content as plain text and wires two kinds of click: "got it" and close go
 * through LaterOnClickListener, while the content text and "view now" go through onContentClick.
 * Both kinds first send a delete request for the reminder and act only in its response callback,
 * on success or failure alike. The first kind then closes the dialog, and the second closes it and
 * opens the assistant session. Closing reports true to the dismiss callback in both cases.
 */
package com.melvenix.android.ui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.melvenix.client.databinding.DialogAssistantReminderBinding;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.ttverify.dialog.IDialogInterface;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AssistantReminderSetRequest;
import com.galvonex.request.ReminderNewestRequest;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController;
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore;
import com.galvonex.voiceassistant.wigdet.markdwonform.MarkdownFormProtocolParser;

public class AssistantReminderViewDialog implements IDialogInterface {
    private final Context context;
    /**
     * Reminder data whose reminder field may be null; in that case the constructor's msgId is
     * used, with no group id and no send id.
     */
    private final ReminderViewDialog.ReminderDialogData data;
    private final String sessionId;
    private final String msgId;
    private final ReminderViewDialog.IDismiss dismissCallback;
    /**
     * Shared by the "got it" and close buttons; initView gives it the dialog, and closeDialog sets
     * the field to null after reporting.
     */
    private LaterOnClickListener laterListener = new LaterOnClickListener();

    public AssistantReminderViewDialog(Context context, ReminderViewDialog.ReminderDialogData data, String sessionId, String msgId, ReminderViewDialog.IDismiss dismiss) {
        this.context = context;
        this.data = data;
        this.sessionId = sessionId;
        this.msgId = msgId;
        this.dismissCallback = dismiss;
    }


    /**
     * Dismisses, reports the result, then drops the later-click listener; an exception from
     * dismiss is swallowed and the result is still reported.
     */
    private void closeDialog(Dialog dialog, boolean confirm) {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
        try {
            // Every close, including "got it", reports true.
            dismissCallback.onDismissResult(confirm);

            laterListener = null;  // 释放
        } catch (Exception e) {

        }
    }

    private void openSession(Dialog dialog) {
        closeDialog(dialog, true);
        Activity context = dialog.getOwnerActivity();
        // The reminder title is used as the history task id and the subtitle as the display name.
        String historyTaskId = data.title;
        String displayName = data.subtitle;
        // reminder 为空时使用构造时传入的 msgId
        ReminderNewestRequest.Resp reminder = data.reminder;
        String msgId = reminder != null ? reminder.msgId : this.msgId;
        AssistantTaskSessionStore.openAssistant(context, historyTaskId, displayName , msgId);
    }


    private void onContentClick(Dialog dialog, View view) {
        // The tracking label separates a tap on the content text from a tap on the "view now"
        // button.
        if (view.getId() == R.id.tv_content) {
            SensorsManager.StrongReminder.trackStrongReminderPopup("点击弹窗内容");
        } else {
            SensorsManager.StrongReminder.trackStrongReminderPopup("立即查看");
        }

        Runnable runnable = () -> {
            openSession(dialog);
        };
        // The session opens only after the delete request answers; the listener runs the runnable
        // on success and on failure.
        deleteReminder(new AssistantReminderViewDialog$1(this, runnable));
    }

    private void deleteReminder(Response.Listener<AssistantReminderSetRequest.Resp> listener) {
        // The delete action is keyed by the reminder's msgId and group id when a reminder is
        // present, and otherwise by the constructor's msgId with a null group id; the title is
        // sent in both cases.
        AssistantReminderSetRequest.SetParam param = new AssistantReminderSetRequest.SetParam("del",
                data.reminder != null ? data.reminder.msgId : msgId, data.title, data.reminder != null ? data.reminder.groupId : null);
        if (data.reminder != null) {
            param.setSendId(data.reminder.sendId);
        }
        AssistantReminderSetRequest request = new AssistantReminderSetRequest(listener);
        request.setParams(param);

        NetManager.getInstance().enqueue(request);
    }


    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Dialog dialog) {
        DialogAssistantReminderBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_assistant_reminder, container, false);
        Context context1 = dialog.getOwnerActivity();

        Button btn = binding.layoutGotIt.btn;
        btn.setText(FlutterMultiLangModel.getFormattedText("pin_got_it",null));
        btn.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));

        Button btnViewNow = binding.layoutViewNow.btn;
        btnViewNow.setText(FlutterMultiLangModel.getFormattedText("im_reminder_view_now",null));
        // Without an owner activity, the "view now" button keeps its layout text color.
        if (context1 != null) {
            btnViewNow.setTextColor(context1.getResources().getColor(R.color.tt_voice_assistant_tab_selected_text));
        }

        // The shared listener needs the dialog before any click, so it is set here before the
        // buttons get it.
        laterListener.dialog = dialog;
        btn.setOnClickListener(laterListener);
        binding.btnClose.setOnClickListener(laterListener);

        View.OnClickListener openListener = (_view) -> onContentClick(dialog, _view);
        binding.tvTitle.setText(context.getString(R.string.ai_assistant_nav_title));

        binding.ivAvatar.setImageResource(R.drawable.assistant_header);//设置为固定小助手头像
        String contextText = "";
        try {
            // Markdown and assistant link formatting are stripped to plain text; a null reminder
            // makes this line throw, which lands in the catch.
            contextText = RichMarkdownShowController.markdownToPlainText(MarkdownFormProtocolParser.cleanMarkdown(data.reminder.content));//小助手链接格式过滤&markdown处理
            binding.tvContent.setText(contextText);
        } catch (Throwable e) {
            YZJLog.errorDefault("assistant-reminder initView "+e);
            // Falls back to the raw content, or, with no reminder, to contextText, which stays
            // empty unless the conversion had already succeeded.
            binding.tvContent.setText(data.reminder != null ? data.reminder.content : contextText);
        }


        binding.tvContent.setOnClickListener(openListener);
        btnViewNow.setOnClickListener(openListener);

        return binding.getRoot();
    }


    /**
     * Handles "got it" and close: deletes the reminder, then closes the dialog and reports true
     * whatever the request outcome.
     */
    private class LaterOnClickListener implements android.view.View.OnClickListener {

        Dialog dialog;

        @Override
        public void onClick(View v) {
            SensorsManager.StrongReminder.trackStrongReminderPopup("我知道了");
            deleteReminder(new Response.Listener<AssistantReminderSetRequest.Resp>() {
                @Override
                protected void onSuccess(AssistantReminderSetRequest.Resp resp) {
                    closeDialog(dialog, true);
                }

                @Override
                protected void onFail(NetworkException e) {
                    closeDialog(dialog, true);
                }
            });
        }

    }
}
