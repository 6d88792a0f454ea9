/*
 * Static helpers that build and show the app's dialogs: confirm/cancel prompts, single-button
 * notices and input prompts through CustomDialog.Builder, custom-layout alert dialogs through
 * HookAlertDialog.Builder, a list picker, and loading indicators. The show...Dialog helpers
 * display the dialog at once and keep no reference to it. The create helpers return the dialog
 * unshown, so the caller must show and dismiss it. The one piece of shared state is
 * mLoadingDialog: showLoadingProgressDialog stores the dialog it shows there, and
 * hideLoadingProgressDialog dismisses and clears it, so those two calls are meant to be paired.
 */
package com.oppo.im.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.util.ToastUtils;
import com.oppo.im.ttlib.R;
import com.melvenix.android.util.StringUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

public class DialogUtil {
    /**
     * Holds the loading dialog last shown by showLoadingProgressDialog; it is set back to null
     * once hideLoadingProgressDialog dismisses it.
     */
    public static Dialog mLoadingDialog;

    public static AlertDialog mAlertDialog;

    /**
     * With singleBtn true the result has one OK button wired to l; with false it has OK wired to l
     * plus a Cancel button with no listener. Either way it is returned unshown.
     */
    public static CustomDialog createSimpleDialog(Context context, int msgId,
            boolean singleBtn, CustomDialog.DialogBtnClickListener l) {
        // The second Builder argument 2 is the same value every simple OK/Cancel helper in this
        // class passes.
        CustomDialog.Builder builder = new CustomDialog.Builder(context, 2);
        builder.setContent(msgId);
        if (singleBtn) {
            return builder.setSingleButton(R.string.tt_ok, l).create();
        }
        return builder.setContent(msgId)
                .setPositiveButton(R.string.tt_ok, l)
                .setNegativeButton(R.string.tt_cancel, null)
                .create();
    }

    /**
     * Delegates to the four-argument overload with msgId as the message, so the dialog shown ends
     * up in mLoadingDialog.
     */
    public static void showLoadingProgressDialog(Context context,
            int statusId, int msgId, boolean cancelable, boolean ontouchable) {
        showLoadingProgressDialog(context, msgId, cancelable, ontouchable);
    }

    /**
     * Shows a toast whose text is looked up from the string resource msgId.
     */
    public static void showLongToast(Context context, int msgId) {
        ToastUtils.showToastById(context, msgId, 0);
    }

    /**
     * OK and Cancel each get their own listener; the dialog is shown at once.
     */
    public static void showSimpleDialog(Context context, String msg,
            CustomDialog.DialogBtnClickListener resSureListener,
            CustomDialog.DialogBtnClickListener resCancelListener) {
        new CustomDialog.Builder(context, 2)
                .setContent(msg)
                .setPositiveButton(R.string.tt_ok, resSureListener)
                .setNegativeButton(R.string.tt_cancel, resCancelListener)
                .show();
    }

    /**
     * Builds and shows an untitled, centred, wrap-content dialog from loading_progress_dialog and
     * stores it in mLoadingDialog for hideLoadingProgressDialog. Each call replaces the stored
     * reference.
     */
    public static void showLoadingProgressDialog(Context context, int resMsg,
            boolean cancelable, boolean ontouchable) {
        mLoadingDialog = new Dialog(context);
        Window dialogWindow = mLoadingDialog.getWindow();
        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.loading_progress_dialog,
                null);
        TextView tx = (TextView) view.findViewById(R.id.loading_status_message);
        // setText(int) treats resMsg as a string resource id, so it must name an existing string.
        tx.setText(resMsg);
        mLoadingDialog.setContentView(view);

        // A transparent window background leaves only the inflated layout visible.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setLayout(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The gravity change takes effect through setAttributes, which centres the window on
        // screen.
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        // cancelable governs the back key and ontouchable governs taps outside. Because
        // setCanceledOnTouchOutside(true) also makes a dialog cancelable, ontouchable true
        // overrides cancelable false.
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(ontouchable);
        mLoadingDialog.show();
    }

    /**
     * Shows a toast with the literal text msg.
     */
    public static void showLongToast(Context context, String msg) {
        ToastUtils.showToastText(context, msg, 0);
    }

    public static void showSimpleDialog(Context context, int resMsg,
            CustomDialog.DialogBtnClickListener resSureListener,
            CustomDialog.DialogBtnClickListener resCancelListener) {
        new CustomDialog.Builder(context, 2)
                .setContent(resMsg)
                .setPositiveButton(R.string.tt_ok, resSureListener)
                .setNegativeButton(R.string.tt_cancel, resCancelListener)
                .show();
    }

    /**
     * Both button labels and both listeners are chosen by the caller; the dialog is returned
     * unshown.
     */
    public static CustomDialog createSimpleDialog(Context context, int resMsg,
            int resSure, CustomDialog.DialogBtnClickListener idClickListener,
            int resCancel, CustomDialog.DialogBtnClickListener cancelListener) {
        return new CustomDialog.Builder(context, 2)
                .setContent(resMsg)
                .setPositiveButton(resSure, idClickListener)
                .setNegativeButton(resCancel, cancelListener)
                .create();
    }

    /**
     * Only OK has a listener; Cancel is passed null and just closes through the builder's own
     * handling.
     */
    public static void showSimpleDialog(Context context, String resMsg,
            CustomDialog.DialogBtnClickListener resSureListener) {
        new CustomDialog.Builder(context, 2)
                .setContent(resMsg)
                .setPositiveButton(R.string.tt_ok, resSureListener)
                .setNegativeButton(R.string.tt_cancel, null)
                .show();
    }

    public static CustomDialog createSimpleDialog(Context context,
            String resMsg, int resSure,
            CustomDialog.DialogBtnClickListener idClickListener, int resCancel,
            CustomDialog.DialogBtnClickListener cancelListener) {
        return new CustomDialog.Builder(context, 2)
                .setContent(resMsg)
                .setPositiveButton(resSure, idClickListener)
                .setNegativeButton(resCancel, cancelListener)
                .create();
    }

    public static void showSimpleDialog(Context context, int resMsg,
            CustomDialog.DialogBtnClickListener resSureListener) {
        new CustomDialog.Builder(context, 2)
                .setContent(resMsg)
                .setPositiveButton(R.string.tt_ok, resSureListener)
                .setNegativeButton(R.string.tt_cancel, null)
                .show();
    }

    /**
     * Like the other create helpers, but it also passes resSubMsg to setSubContent as secondary
     * text.
     */
    public static CustomDialog createSimpleDialog(Context context,
            String resMsg, String resSubMsg, int resSure, int resCancel,
            CustomDialog.DialogBtnClickListener idClickListener,
            CustomDialog.DialogBtnClickListener cancelListener) {
        return new CustomDialog.Builder(context, 2).setContent(resMsg)
                .setSubContent(resSubMsg)
                .setPositiveButton(resSure, idClickListener)
                .setNegativeButton(resCancel, cancelListener).create();
    }

    /**
     * Uses create() instead of show() so outside-touch cancelling can be set before the dialog
     * appears; here cancelable controls only taps outside.
     */
    public static void showSimpleDialog(Context context, int resMsg,
            boolean cancelable,
            CustomDialog.DialogBtnClickListener resSureListener) {

        CustomDialog dialog = new CustomDialog.Builder(context, 2)
                .setContent(resMsg)
                .setPositiveButton(R.string.tt_ok, resSureListener)
                .setNegativeButton(R.string.tt_cancel, null)
                .create();

        dialog.setCanceledOnTouchOutside(cancelable);

        dialog.show();
    }

    public static void showSimpleDialog(Context context, int resMsg,
            boolean cancelable,
            CustomDialog.DialogBtnClickListener resSureListener,
            CustomDialog.DialogBtnClickListener resCancelListener) {
        // Same sequence as above, with a caller-supplied Cancel listener as well.
        CustomDialog dialog = new CustomDialog.Builder(context, 2)
                .setContent(resMsg)
                .setPositiveButton(R.string.tt_ok, resSureListener)
                .setNegativeButton(R.string.tt_cancel, resCancelListener)
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * Builder value 4 with the input-specific button setters, whose listeners are
     * InputDialogBtnClickListener callbacks. The dialog is returned unshown.
     */
    public static CustomDialog createInputDialog(Context context, int titleId,
            CustomDialog.InputDialogBtnClickListener positiveListener,
            CustomDialog.InputDialogBtnClickListener negativeListener) {
        return new CustomDialog.Builder(context, 4)
                .setTitle(titleId)
                .setInputPositiveButton(R.string.tt_ok,
                        positiveListener)
                .setInputNegativeButton(R.string.tt_cancel,
                        negativeListener).create();
    }

    /**
     * Builds the same kind of centred, transparent loading window, but themed with
     * CustomDialogTheme_LoadingDialog and using tt_common_loading_dialog. It returns the dialog
     * without showing it or storing it in mLoadingDialog, so hideLoadingProgressDialog never
     * touches it and the caller owns show and dismiss.
     */
    public static Dialog createLoadingDialog(Context context, int resMsg,
            boolean cancelable, boolean ontouchable) {
        Dialog loadingDialog = new Dialog(new ContextThemeWrapper(context,
                R.style.CustomDialogTheme_LoadingDialog));
        Window dialogWindow = loadingDialog.getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.tt_common_loading_dialog,
                null);
        TextView tx = (TextView) view.findViewById(R.id.loading_status_message);
        // getString throws Resources.NotFoundException for an unknown id. When the text is empty,
        // the message view is set to GONE, so it takes up no space and the dialog shows only the
        // indicator.
        String text = context.getResources().getString(resMsg);
        if (StringUtils.isEmpty(text)) {
            tx.setVisibility(View.GONE);
        } else {
            tx.setText(text);
        }
        loadingDialog.setContentView(view);

        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setLayout(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(ontouchable);
        return loadingDialog;
    }

    /**
     * context must be an Activity, since any other Context throws ClassCastException at the cast.
     * The dialog is dismissed and the field cleared only while it is showing and the activity is
     * not finishing; otherwise mLoadingDialog keeps its value.
     */
    public static void hideLoadingProgressDialog(Context context) {
        Activity activity = (Activity) context;
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && activity != null && !activity.isFinishing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Inflates custom_alert_dialog into a HookAlertDialog themed with CustomDialogTheme.
     * rightTextId labels the confirm view and leftTextId the cancel view. Each click calls its
     * listener, if one is given, with BUTTON_POSITIVE or BUTTON_NEGATIVE and then always
     * dismisses.
     */
    public static void showAlertDialog(Context mContext, String title, boolean cancelable, int rightTextId, final DialogInterface.OnClickListener confirmListener
            , int leftTextId, final DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.CustomDialogTheme));
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View custom_dialog_view = inflater.inflate(R.layout.custom_alert_dialog, null);

        TextView dialog_title = (TextView) custom_dialog_view.findViewById(R.id.dialog_title);
        TextView dialog_cancel = (TextView) custom_dialog_view.findViewById(R.id.dialog_cancel);
        TextView dialog_confirm = (TextView) custom_dialog_view.findViewById(R.id.dialog_confirm);

        dialog_title.setText(title);

        builder.setView(custom_dialog_view);
        final AlertDialog alertDialog = builder.create();
        // Here cancelable is applied only to taps outside; nothing in this method changes back-key
        // cancelling.
        alertDialog.setCanceledOnTouchOutside(cancelable);
        alertDialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
        alertDialog.show();

        // Labels and click handlers are set after show(); they still take effect because these are
        // the same view objects already placed in the dialog.
        dialog_cancel.setText(leftTextId);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE);
                }
                alertDialog.dismiss();
            }
        });
        dialog_confirm.setText(rightTextId);
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * When confirmListener is given, it is called with BUTTON_POSITIVE and the dialog stays open,
     * so the listener must dismiss it through its dialog argument. With null, the confirm view
     * just dismisses. The cancel view keeps the layout's own label and only dismisses.
     */
    public static void showCustomAlertDialog(Context mContext, int msgId, boolean showCancel, final Dialog.OnClickListener confirmListener) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.CustomDialogTheme));
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View custom_dialog_view = inflater.inflate(R.layout.custom_alert_dialog, null);

        TextView dialog_title = (TextView) custom_dialog_view.findViewById(R.id.dialog_title);
        final TextView dialog_cancel = (TextView) custom_dialog_view.findViewById(R.id.dialog_cancel);
        TextView dialog_confirm = (TextView) custom_dialog_view.findViewById(R.id.dialog_confirm);

        dialog_title.setText(msgId);
        // With showCancel false, the cancel view is set to GONE, leaving only the confirm action.
        if (!showCancel) {
            dialog_cancel.setVisibility(View.GONE);
        }

        builder.setView(custom_dialog_view);
        final AlertDialog alertDialog = builder.create();
        // Taps outside always cancel this dialog, whatever the caller passes.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
        alertDialog.show();

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Lists items with list_line_bg dividers one pixel high. A tap forwards to itemClickListener
     * and then dismisses, so itemClickListener must be non-null or the first tap throws
     * NullPointerException.
     */
    public static void showListDialog(Context context, String[] items, final ListView.OnItemClickListener itemClickListener) {
        final Dialog dialog = new Dialog(new ContextThemeWrapper(context, R.style.CustomDialogTheme));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.tt_custom_list_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.item_list);
        dialog.setContentView(view);

        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.list_line_bg)));
        listView.setDividerHeight(1);

        // ArrayAdapter shows each item's toString() in tt_custom_list_dialog_item, and with this
        // constructor that layout must be a TextView.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.tt_custom_list_dialog_item, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener.onItemClick(parent, view, position, id);
                dialog.dismiss();
            }
        });
        // The window animation is set before show() so it applies when the dialog appears.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
    }

    /**
     * Takes negativeId and resCancelListener before positiveId and resSureListener, so callers
     * must match that order. It uses builder value 1 and adds a title.
     */
    public static void showNormalDialog(Context context, int title, int content, int negativeId, int positiveId,
                                        CustomDialog.DialogBtnClickListener resCancelListener, CustomDialog.DialogBtnClickListener resSureListener) {
        new CustomDialog.Builder(context, 1)
                .setTitle(title)
                .setContent(content)
                .setPositiveButton(positiveId, resSureListener)
                .setNegativeButton(negativeId, resCancelListener)
                .show();
    }

    /**
     * Builder value 5 with a string title and content and a single OK button wired to listener.
     */
    public static void showSingleBtnCopyDialog(Context context, String title, String content, CustomDialog.DialogBtnClickListener listener) {
        new CustomDialog.Builder(context, 5)
                .setTitle(title)
                .setContent(content)
                .setSingleButton(R.string.tt_ok, listener)
                .show();
    }

    /**
     * Builder value 3 with resource title and content. The single button is labelled
     * copy_schedule_dialog_btn, not OK.
     */
    public static void showSingleBtnDialog(Context context, int title, int content, CustomDialog.DialogBtnClickListener listener) {
        new CustomDialog.Builder(context, 3)
                .setTitle(title)
                .setContent(content)
                .setSingleButton(R.string.copy_schedule_dialog_btn, listener)
                .show();
    }
}
