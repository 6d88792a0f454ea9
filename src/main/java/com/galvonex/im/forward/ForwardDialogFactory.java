/*
 * Builds the confirmation dialog shown before forwarding chat messages and shows it unless a ban
 * check blocks it. The intent-based entry points read the message items and flags from intent
 * extras, reduce them to one list of SendMessageItem, and pass them to buildForwardDialog.
 * createForwardDialogForGroup takes the items and the source group directly. Both builders choose
 * the title and content styles, configure the ForwardDialog, and check each target group for a
 * member ban. On one path they hook '@' typing to the member picker and set the width. They return
 * the dialog, or null when there is nothing to send.
 */
package com.galvonex.im.forward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.forward.button.DoubleButtonStyle;
import com.galvonex.im.forward.content.ImageContentStyle;
import com.galvonex.im.forward.content.TextContentStyle;
import com.galvonex.im.forward.style.IForwardContentStyle;
import com.galvonex.im.forward.style.IForwardTitleStyle;
import com.galvonex.im.forward.title.MultiTitleStyle;
import com.galvonex.im.forward.title.ReminderSingleTitleStyle;
import com.galvonex.im.forward.title.SingleTitleStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并转发，逐条转发，封装成ForwardDialog
 */

public class ForwardDialogFactory {

    /**
     * Sizes the dialog window. A ForwardDialog sizes itself through adjustWidth. Any other dialog
     * gets a window 85% of the screen width, and is left unchanged if it has no window or the
     * window service is unavailable.
     */
    private static void applyDialogWidth(Context context, Dialog dialog) {
        if (dialog instanceof ForwardDialog) {
            ((ForwardDialog) dialog).adjustWidth();
            return;
        }

        Window window = dialog.getWindow();
        WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (window != null && winManager != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The cast truncates the width: a 1080 px wide screen gives 1080 * 0.85 = 918 px.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setAttributes(params);
        }
    }


    /**
     * Has no preselected persons and no create-group callback. The intent path it calls always
     * runs the group-ban check and passes no dismiss callback.
     */
    public static ForwardDialog createForwardDialog(Context context, List<IForwardData> data, Intent intent, int requestCode) {
        return createForwardDialogFromIntent(context, data, intent, null, requestCode, null);
    }

    /**
     * Like createForwardDialog, but passes a dismiss callback and lets the caller skip the ban
     * check by passing checkGroup as false.
     */
    public static ForwardDialog createDismissableForwardDialog(Context context, List<IForwardData> data,
                                                               Intent intent, int requestCode,
                                                               ForwardDialog.IDismiss dismissCallBack,
                                                               boolean checkGroup) {
        return createDismissableDialogFromIntent(context, data,
                intent, null,
                requestCode, null,
                dismissCallBack, checkGroup);
    }

    public static ForwardDialog createForwardDialogFromIntent(Context context,
                                                              List<IForwardData> data, Intent intent,
                                                              List<PersonDetail> defaultPersons,
                                                              int requestCode,
                                                              ForwardDialog.ICreateGroupForward createGroupCallBack) {
        // Without an intent there are no items to read, so no dialog is built.
        if (intent == null) {
            return null;
        }
        // Gives the extras bundle a class loader that can resolve SendMessageItem before the
        // serializable extras are read, but only if no loader is set yet.
        if (intent.getExtras() != null && intent.getExtras().getClassLoader() == null) {
            intent.setExtrasClassLoader(SendMessageItem.class.getClassLoader());
        }
        // There are three possible sources: a single message, a merge-forward list, or a list
        // forwarded item by item. collectItemsAndBuildDialog decides which one is used.
        SendMessageItem sendItem = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        List<SendMessageItem> sendMergeItems = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
        List<SendMessageItem> sendManyItems = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
        // Defaults to false when the extra is absent. It is handed to the dialog through
        // setSendFlag.
        boolean goToChat = intent.getBooleanExtra("toChat", false);
        // This path always passes checkGroup as true, so a banned target group stops the dialog
        // from being shown.
        return collectItemsAndBuildDialog(context, data, sendItem, sendMergeItems, sendManyItems,
                intent.getStringExtra("shareMergeMsgGroupId"),
                defaultPersons, createGroupCallBack, null,
                goToChat, requestCode, true, intent.getStringExtra("theme"));
    }

    /**
     * Reads the same extras as createForwardDialogFromIntent but leaves the bundle's class loader
     * as it is. It forwards the caller's dismiss callback and checkGroup flag.
     */
    public static ForwardDialog createDismissableDialogFromIntent(Context context, List<IForwardData> data, Intent intent,
                                                                  List<PersonDetail> defaultPersons,
                                                                  int requestCode, ForwardDialog.ICreateGroupForward createGroupCallBack,
                                                                  ForwardDialog.IDismiss dismissCallBack, boolean checkGroup) {
        if (intent == null) {
            return null;
        }

        SendMessageItem sendItem = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        List<SendMessageItem> sendMergeItems = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
        List<SendMessageItem> sendManyItems = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
        boolean goToChat = intent.getBooleanExtra("toChat", false);
        return collectItemsAndBuildDialog(
                context,
                data,
                sendItem,
                sendMergeItems,
                sendManyItems,
                intent.getStringExtra("shareMergeMsgGroupId"),
                defaultPersons, createGroupCallBack, dismissCallBack,
                goToChat, requestCode, checkGroup, intent.getStringExtra("theme"));
    }

    private static ForwardDialog collectItemsAndBuildDialog(Context context,
                                                            List<IForwardData> data,
                                                            SendMessageItem sendItem,
                                                            List<SendMessageItem> sendMergeItems,
                                                            List<SendMessageItem> sendManyItems,
                                                            String shareMergeMsgGroupId,
                                                            List<PersonDetail> defaultPersons,
                                                            ForwardDialog.ICreateGroupForward createGroupCallBack,
                                                            ForwardDialog.IDismiss dismissCallBack,
                                                            boolean goToChat,
                                                            int requestCode,
                                                            boolean checkGroup,
                                                            String theme) {
        // Merge mode is on only when the merge list exists and is non-empty. This holds even if a
        // single ShareMsg item is the one actually sent.
        boolean sendMode = sendMergeItems != null && sendMergeItems.size() > 0;
        List<SendMessageItem> sendItems = new ArrayList<>();
        // Priority is single item, then merge list, then many-items list. A non-null but empty
        // merge list still takes the second branch, so the many-items list is ignored, sendItems
        // stays empty, and the builder returns null.
        if (sendItem != null) {
            sendItems.add(sendItem);

        } else if (sendMergeItems != null) {
            sendItems.addAll(sendMergeItems);
        } else if (sendManyItems != null) {
            sendItems.addAll(sendManyItems);
        }
        return buildForwardDialog(context, data, sendItems, shareMergeMsgGroupId, sendMode,
                defaultPersons, createGroupCallBack, dismissCallBack,
                goToChat, requestCode, checkGroup, theme);
    }

    private static ForwardDialog buildForwardDialog(final Context context,
                                                    final List<IForwardData> data,
                                                    final List<SendMessageItem> sendItems,
                                                    final String shareMergeMsgGroupId,
                                                    final boolean sendMode,
                                                    final List<PersonDetail> defaultPersons,
                                                    final ForwardDialog.ICreateGroupForward createGroupCallBack,
                                                    final ForwardDialog.IDismiss dismissCallBack,
                                                    final boolean goToChat,
                                                    final int requestCode,
                                                    boolean checkGroup, String theme) {
        // An empty item list gives no dialog, so callers must handle a null result.
        if (sendItems == null || sendItems.size() == 0) {
            return null;
        }
        IForwardTitleStyle titleStyle;
        // A null list or exactly one target gets the single-target title. Any other size,
        // including an empty list, gets the multi-target title.
        if (data == null || data.size() == 1) {
            titleStyle = new SingleTitleStyle();
        } else {
            titleStyle = new MultiTitleStyle();
        }
        IForwardContentStyle contentStyle;
        contentStyle = new TextContentStyle();
        DoubleButtonStyle buttonStyle = new DoubleButtonStyle();
        // The content style is refined only for a lone item. Several items always show as text.
        if (sendItems.size() == 1) {
            SendMessageItem sendItem = sendItems.get(0);
            int msgType = sendItem.msgType;
            // Type 8 needs a non-empty param before parsing. Type 4 is parsed regardless, and if
            // its param is not valid JSON the exception is swallowed, leaving the text style and
            // the item's groupId unchanged.
            if (msgType == 4
                    || (msgType == 8
                    && !TextUtils.isEmpty(sendItem.param))) {
                try {
                    JSONObject paramJson = new JSONObject(sendItem.param);
                    int fType = paramJson.optInt("ftype");
                    String ext = paramJson.optString("ext");
                    String emojiType = paramJson.optString("emojiType");
                    // Switches to the image preview when ftype is 1, or when ImageUitls recognises
                    // ext as an image and emojiType is not "original". For example, ftype 1 gives
                    // the image style whatever ext holds.
                    if ((fType == 1 || (ImageUitls.isImageFile(ext) && !TextUtils.equals(emojiType, "original")))) {// 图片类型
                        contentStyle = new ImageContentStyle();
                    }
                    // The source group id is copied onto the item only on this path, that is, for
                    // a lone type-4 or type-8 item whose param parsed. Other items keep their own
                    // groupId.
                    if (!TextUtils.isEmpty(shareMergeMsgGroupId)) {
                        sendItem.groupId = shareMergeMsgGroupId;
                    }
                } catch (JSONException e) {

                }

            }
        }
        final ForwardDialog forwardDialog = new ForwardDialog(context, R.style.v9DialogStyle, titleStyle, contentStyle, buttonStyle);
        // The theme extra, possibly null, becomes the dialog's forward text.
        forwardDialog.setForwardText(theme);
        forwardDialog.setSendItems(sendItems, shareMergeMsgGroupId);
        forwardDialog.setForwardData(data);
        forwardDialog.setSendMode(sendMode);
        forwardDialog.setDefaultPersons(defaultPersons);
        forwardDialog.setDismissCallBack(dismissCallBack);
        // Outside taps do not cancel the dialog, so it closes only through its own buttons or the
        // back key.
        forwardDialog.setCanceledOnTouchOutside(false);
        // The content style gets the same merge flag and group id as the dialog, so it can render
        // a merged forward differently.
        contentStyle.setGroupInfo(sendMode, shareMergeMsgGroupId);
        forwardDialog.setSendFlag(goToChat);
        // The create-group callback is attached only when there are no targets yet, meaning a null
        // or empty data list.
        if (data == null || data.size() == 0) {
            forwardDialog.setCreateGroupCallBack(createGroupCallBack);
        }
        boolean isGroupForbiddenSendMsg = false;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                // A target is first normalised with ForwardUtils.toGroupIfFake. The stored group
                // is then loaded by id, so the ban check uses the saved state rather than the
                // passed object.
                IForwardData forwardData = ForwardUtils.toGroupIfFake(data.get(i));
                if (forwardData instanceof Group) {
                    Group group = XTMessageDataHelper.queryGroup(((Group) forwardData).groupId, null, true);
                    // The scan stops at the first group where the member is banned, because one
                    // such group is enough to block the whole forward.
                    if (ImUtils.isGroupBannedForMember(group)) {
                        isGroupForbiddenSendMsg = true;
                        break;
                    }
                }
            }
        }
        // With checkGroup false, the ban result is ignored and the dialog is shown at once. The
        // extra text field is hidden, and the method returns before the '@' watcher and width
        // setup.
        if(!checkGroup) {
            forwardDialog.show();
            EditText editText = (EditText) forwardDialog.findViewById(R.ViewId.extra_forward_text);
            if (editText != null) {
                editText.setVisibility(View.GONE);
            }
            return forwardDialog;
        }
        else if (isGroupForbiddenSendMsg) {
            // The dialog is returned without being shown. Callers receive a non-null dialog that
            // is not visible and should not assume it is showing.
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("not_allowed_forward_message_in_group", null));
            return forwardDialog;
        } else {
            forwardDialog.show();
        }

        // '@' mention support applies only with exactly one target that is a Group of groupType 2.
        // A negative requestCode such as -1 turns it off.
        if (data != null && data.size() == 1 && data.get(0) instanceof Group && ((Group) data.get(0)).groupType == 2 && requestCode > -1) {
            final Group atGroup = (Group) data.get(0);
            EditText editText = (EditText) forwardDialog.findViewById(R.ViewId.extra_forward_text);
            // editText is used without a null check here. The extra_forward_text view must exist
            // in the dialog's layout on this path.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 means exactly one character was inserted at start. For example,
                    // typing "hi @" gives start 3 and substring "@", so the picker opens. Pasting
                    // "@ab" gives count 3 and does not open it.
                    if (count == 1 && s.toString().substring(start).startsWith("@")) {
                        Intent intent = AtMemberActivity.getStartIntent(context, atGroup.groupId);
                        // Marks the picker as opened by typing '@'. The context must be an
                        // Activity, since the picker result returns to it under requestCode.
                        intent.putExtra("isEnterAtByHand", true);
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // MarkBlockHelper gets both the field and the dialog, so it can watch edits to the
            // mention text.
            MarkBlockHelper.addMarkBlockWatcher(editText,forwardDialog);
        }
        // Width is set only after show on this path. The checkGroup false path keeps the default
        // width.
        applyDialogWidth(context, forwardDialog);

        return forwardDialog;
    }

    /**
     * @param context       Context
     * @param data          转发到朋友的列表
     * @param sendItems     消息内容
     * @param schedule      会话群组
     * @param sendMode      是否合并转发
     * @param defaultPerson 转发到朋友默认选择
     * @return 转发Dialog
     */
    public static ForwardDialog createForwardDialogForGroup(Context context,
                                                            List<IForwardData> data, List<SendMessageItem> sendItems,
                                                            Group schedule,
                                                            boolean sendMode,
                                                            List<PersonDetail> defaultPerson,
                                                            ForwardDialog.ICreateGroupForward createGroupCallBack,
                                                            ForwardDialog.IDismiss dismissCallBack,
                                                            boolean goToChat,
                                                            int requestCode) {
        // Unlike the intent builders, this one takes items and the source group directly. schedule
        // must be non-null because its groupId is read at once. It sets no forward text and always
        // runs the ban check.
        if (sendItems == null || sendItems.size() == 0) {
            return null;
        }
        String shareMergeMsgGroupId = schedule.groupId;
        IForwardTitleStyle titleStyle;
        // A single-chat source wins over the target count and gets the reminder title. Otherwise
        // the choice matches buildForwardDialog: a null list or one target gives the single title,
        // and any other size gives the multi title.
        if (schedule.isSingleChat()) {
            titleStyle = new ReminderSingleTitleStyle();
        } else if (data == null || data.size() == 1) {
            titleStyle = new SingleTitleStyle();
        } else {
            titleStyle = new MultiTitleStyle();
        }
        IForwardContentStyle contentStyle;
        contentStyle = new TextContentStyle();
        DoubleButtonStyle buttonStyle = new DoubleButtonStyle();
        if (sendItems.size() == 1) {
            SendMessageItem sendItem = sendItems.get(0);
            int msgType = sendItem.msgType;
            // The same rules as buildForwardDialog pick the image or text preview for a lone item.
            // Here schedule's group id is copied onto the item on the successful parse path.
            if (msgType == 4
                    || (msgType == 8
                    && !TextUtils.isEmpty(sendItem.param))) {
                try {
                    JSONObject paramJson = new JSONObject(sendItem.param);
                    int fType = paramJson.optInt("ftype");
                    String ext = paramJson.optString("ext");
                    String emojiType = paramJson.optString("emojiType");
                    if ((fType == 1 || (ImageUitls.isImageFile(ext) && !TextUtils.equals(emojiType, "original")))) {// 图片类型
                        contentStyle = new ImageContentStyle();
                    }
                    if (!TextUtils.isEmpty(schedule.groupId)) {
                        sendItem.groupId = schedule.groupId;
                    }
                } catch (JSONException e) {

                }

            }
        }

        final ForwardDialog forwardDialog = new ForwardDialog(context, R.style.v9DialogStyle, titleStyle, contentStyle, buttonStyle);
        // The source group's id is passed along with the items. It is also what setGroupInfo
        // receives below.
        forwardDialog.setSendItems(sendItems, shareMergeMsgGroupId);
        forwardDialog.setForwardData(data);
        forwardDialog.setSendMode(sendMode);
        forwardDialog.setDefaultPersons(defaultPerson);
        forwardDialog.setDismissCallBack(dismissCallBack);
        forwardDialog.setCanceledOnTouchOutside(false);
        contentStyle.setGroupInfo(sendMode, shareMergeMsgGroupId);
        forwardDialog.setSendFlag(goToChat);
        if (data == null || data.size() == 0) {
            forwardDialog.setCreateGroupCallBack(createGroupCallBack);
        }
        // Same ban scan as buildForwardDialog: each target is normalised, its stored group is
        // loaded, and the scan stops at the first group that bans the member.
        boolean isGroupForbiddenSendMsg = false;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                IForwardData forwardData = ForwardUtils.toGroupIfFake(data.get(i));
                if (forwardData instanceof Group) {
                    Group group = XTMessageDataHelper.queryGroup(((Group) forwardData).groupId, null, true);
                    if (ImUtils.isGroupBannedForMember(group)) {
                        isGroupForbiddenSendMsg = true;
                        break;
                    }
                }
            }
        }
        // A ban returns the dialog unshown, with a message key that differs from the intent
        // path's. There is no option to skip this check.
        if (isGroupForbiddenSendMsg) {
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("ext_you_are_forbidden_in_group", null));
            return forwardDialog;
        } else {
            forwardDialog.show();
        }

        // The '@' picker is wired under the same conditions as in buildForwardDialog: one Group
        // target of groupType 2 and a requestCode of at least 0.
        if (data != null && data.size() == 1 && data.get(0) instanceof Group &&
                ((Group) data.get(0)).groupType == 2 && requestCode > -1) {
            final Group atGroup = (Group) data.get(0);
            EditText editText = (EditText) forwardDialog.findViewById(R.ViewId.extra_forward_text);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A single inserted '@' opens the member picker for the target group. The
                    // context must be an Activity to receive the result.
                    if (count == 1 && s.toString().substring(start).startsWith("@")) {
                        Intent intent = AtMemberActivity.getStartIntent(context, atGroup.groupId);
                        intent.putExtra("isEnterAtByHand", true);
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            MarkBlockHelper.addMarkBlockWatcher(editText, forwardDialog);
        }
        // The width is set on every shown path here, since this method has no early-show branch.
        applyDialogWidth(context, forwardDialog);
        return forwardDialog;
    }

}
