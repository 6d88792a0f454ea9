/*
 * Builds and configures the app's dialogs through static helpers: two-button and three-button
 * dialogs, long-text and centered variants, text-input dialogs and semi-transparent loading
 * spinners. Most helpers create a dialog object, set its cancel flags, and then hand the title,
 * message, button texts and listeners to its configure or show call. Many short helpers only fix
 * some of those arguments and delegate to a fuller helper. Many Activity-taking helpers first call
 * isActivityUnavailable and return null for a null or finishing activity, so their callers must
 * handle null. The Context-taking builders make no such check.
 */
package com.galvonex.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.V9LoadingDialog;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.adapter.AIMessageReplyAdapter;
import com.galvonex.core.foundation.R;

public class DialogFactory {

    /**
     * Both cancel flags are set before showWithButtonListeners, so they are in place when the
     * dialog receives its texts and listeners. No availability check is made; the context is used
     * as given.
     */
    public static Dialog createNormalDialog(Context context, String title, String message, String leftBtnText, MyDialogBase.onBtnClickListener onLeftBtnClickListener, String rightBtnText, MyDialogBase.onBtnClickListener onRightBtnClickListener, boolean isCancelable, boolean canceledOnTouchOutside) {
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.showWithButtonListeners(title, message, leftBtnText, onLeftBtnClickListener, rightBtnText, onRightBtnClickListener);
        return dialog;
    }

    public static MyDialogBtnNormal createActivityNormalDialog(Activity activity, String title, String message, String leftBtnText, MyDialogBase.onBtnClickListener onLeftBtnClickListener, String rightBtnText, MyDialogBase.onBtnClickListener onRightBtnClickListener, boolean isCancelable, boolean canceledOnTouchOutside) {
        // Returns null instead of building a dialog when the activity is null or finishing.
        // Callers, including createActivityConfirmDialog, receive that null.
        if (isActivityUnavailable(activity)) {
            return null;
        }
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.showWithButtonListeners(title, message, leftBtnText, onLeftBtnClickListener, rightBtnText, onRightBtnClickListener);

        // Runs after configuration. Apart from the availability check, this left gravity is the
        // only difference from createNormalDialog.
        dialog.setGravity(Gravity.LEFT);
        return dialog;
    }

    public static Dialog createCenteredDialog(Activity containerActivity,
                                              String title, String message, String leftText,
                                              MyDialogBase.onBtnClickListener leftOnClickListener, String rightText,
                                              MyDialogBase.onBtnClickListener rightOnClickListener) {
        if (isActivityUnavailable(containerActivity)) {
            return null;
        }
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(containerActivity);
        // The cancel flags are fixed here: a back press cancels the dialog, a touch outside does
        // not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showWithButtonListeners(title, message, leftText,
                leftOnClickListener, rightText, rightOnClickListener);
        // getContentView may return null, so the content is centered only when a view exists.
        // Without the check, the call would throw NullPointerException.
        if (dialog.getContentView() != null) {
            dialog.getContentView().setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    /**
     * Returns nothing, so the caller keeps no reference to the dialog. The right listener is an
     * OnClickListenerWithExtraCheck, and it is passed to showWithExtraCheck together with
     * extraCheckedText.
     */
    public static void buildCheckedNormalDialog(Context context, String title,
                                                String message, String leftBtnText,
                                                MyDialogBase.onBtnClickListener onLeftBtnClickListener, String rightBtnText,
                                                MyDialogBtnNormal.OnClickListenerWithExtraCheck onRightBtnClickListener, String extraCheckedText, boolean isCancelable, boolean canceledOnTouchOutside) {
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.showWithExtraCheck(title, message, leftBtnText, onLeftBtnClickListener,
                rightBtnText, onRightBtnClickListener, extraCheckedText);
    }

    public static Dialog createLongDialog(Context context, String title, String message, String leftBtnText, MyDialogBase.onBtnClickListener onLeftBtnClickListener, String rightBtnText, MyDialogBase.onBtnClickListener onRightBtnClickListener, boolean isCancelable, boolean canceledOnTouchOutside, float textSize) {
        MyDialogBtnLong dialog = new MyDialogBtnLong(context);
        // Text size and color are set before configureSimple. The color is the skin-resolved id of
        // text_common_base_3, so it follows the current skin.
        dialog.setContentTextSize(textSize);
        dialog.setContentTextColor(SkinManager.INSTANCE.resolveResourceId(R.color.text_common_base_3));
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.configureSimple(title, message, leftBtnText, onLeftBtnClickListener, rightBtnText, onRightBtnClickListener);
        return dialog;
    }

    public static Dialog createEditDialogWithDefaults(Activity activity, String title, String message, String rightBtnText, String hint, MyDialogBase.onBtnClickListener leftListener, String inputText, MyDialogBase.onBtnClickListener rightListener) {
        // rightBtnText goes into createEditDialogFull's third string parameter, its leftBtnText.
        // The flags give setCancelable true and setCanceledOnTouchOutside false, and true is
        // passed as configure's last argument.
        return createEditDialogFull(activity, title, message, rightBtnText, hint, leftListener, inputText, rightListener, true, false, true);
    }

    /**
     * The three loading builders share this setup: hint text through setTextSilently, cancel
     * flags, then a lowered window opacity.
     */
    public static V9LoadingDialog createLoadingDialog(Activity activity, String hintText) {

        final V9LoadingDialog loadingDialog = new V9LoadingDialog(activity, R.style.v9DialogStyle);
        loadingDialog.setTextSilently(hintText);
        // Neither a back press nor an outside touch dismisses this dialog, so the code that opens
        // it must dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        Window window = loadingDialog.getWindow();
        // The alpha of 0.9 is written into the attributes object, and setAttributes applies it to
        // the window, which makes the dialog slightly translucent.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        return loadingDialog;
    }

    /**
     * Same setup as createLoadingDialog, but accepts any Context.
     */
    public static V9LoadingDialog createContextLoadingDialog(Context context, String hintText) {

        final V9LoadingDialog loadingDialog = new V9LoadingDialog(context, R.style.v9DialogStyle);
        loadingDialog.setTextSilently(hintText);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        return loadingDialog;
    }

    public static V9LoadingDialog createCancelableLoadingDialog(Context context, String messgae, boolean cancelable) {
        final V9LoadingDialog loadingDialog = new V9LoadingDialog(context, R.style.v9DialogStyle);
        loadingDialog.setTextSilently(messgae);
        loadingDialog.setCancelable(cancelable);
        // One flag drives both back-press and outside-touch cancellation, unlike the two variants
        // above, which fix both to false.
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        return loadingDialog;
    }

    /**
     * Only a null or finishing activity counts as unavailable. Every builder here that checks an
     * activity relies on this test.
     */
    public static boolean isActivityUnavailable(Activity activity) {
        if (activity == null) return true;
        return activity.isFinishing();
    }

    /**
     * True while a dialog fragment of the activity is shown, e.g. an action sheet opened from a
     * list row.
     */
    public static boolean isDialogShowing(Activity activity) {
        // Only a FragmentActivity has a support fragment manager to inspect. Any other activity,
        // or null, reports false.
        if (!(activity instanceof FragmentActivity)) return false;
        // Only fragments added directly to the activity's support manager are scanned, not child
        // fragments nested inside them.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                // getDialog is null until the fragment has created its dialog, so a null dialog
                // does not count as showing.
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                if (dialog != null && dialog.isShowing()) return true;
            }
        }
        return false;
    }

    /**
     * A Context that is not an Activity, such as the application context or a ContextWrapper
     * around an activity, is reported unavailable. Only a non-finishing Activity passes.
     */
    public static boolean isContextUnavailable(Context context) {
        if (context == null) return true;
        if (context instanceof Activity) {
            return isActivityUnavailable((Activity) context);
        }
        return true;
    }

    /**
     * Unlike most builders here, this one calls show itself before returning the dialog. For an
     * unavailable activity it returns null and shows nothing.
     */
    public static AIMessageReplyDialog showAIReplyDialog(Activity activity, AIMessageReplyAdapter.OnItemClickListener listener) {
        if (isActivityUnavailable(activity)) return null;

        AIMessageReplyDialog dialog = new AIMessageReplyDialog(activity);
        dialog.setOnItemClickListener(listener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static Dialog createEditDialogWithFlag(Activity act, String title, String message, String rightbtnText, String subhit, MyDialogBase.onBtnClickListener confirmBtnClickListener, String btnLeft, MyDialogBase.onBtnClickListener cancelBtnClickListener, boolean isCancelable, boolean autoDismiss) {

        if (isActivityUnavailable(act)) return null;

        MyDialogBtnEdit dialog = new MyDialogBtnEdit(act);
        // setCancelable is fixed to true here. The isCancelable argument instead becomes
        // configure's last parameter, and autoDismiss goes to setAutoDismiss before configure
        // runs.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setAutoDismiss(autoDismiss);
        dialog.configure(title, message, rightbtnText, subhit, confirmBtnClickListener, btnLeft, cancelBtnClickListener, isCancelable);
        return dialog;
    }

    public static Dialog createActivityConfirmDialog(Activity activity, String title, String message, String positiveBtnText, MyDialogBase.onBtnClickListener positiveBtnOnclickListener) {
        // Passes null for the left button text and listener, with cancelable true and outside
        // touch false. Inherits createActivityNormalDialog's null return and left gravity.
        return createActivityNormalDialog(activity, title, message, null, null, positiveBtnText, positiveBtnOnclickListener, true, false);
    }

    public static Dialog createSimpleDialog(Context context, String title, String message, String positiveBtnText, MyDialogBase.onBtnClickListener positiveBtnOnclickListener) {
        // Same null left-button arguments and flags, but through createNormalDialog, so no
        // activity check is made.
        return createNormalDialog(context, title, message, null, null, positiveBtnText, positiveBtnOnclickListener, true, false);
    }

    public static Dialog createDialog(Context context, String title, String message, String positiveBtnText, MyDialogBase.onBtnClickListener positiveBtnOnclickListener, boolean isCancelable, boolean canceledOnTouchOutside) {
        return createNormalDialog(context, title, message, null, null, positiveBtnText, positiveBtnOnclickListener, isCancelable, canceledOnTouchOutside);
    }

    public static Dialog createSimpleLongDialog(Context context, String title, String message, String positiveBtnText, MyDialogBase.onBtnClickListener positiveBtnOnclickListener) {
        // A fixed content text size of 14 is handed to createLongDialog, which also applies the
        // skin color.
        float textSize = 14f;
        return createLongDialog(context, title, message, null, null, positiveBtnText, positiveBtnOnclickListener, true, false, textSize);
    }

    public static Dialog createActivityDialog(Activity activity, String title, String message, MyDialogBase.onBtnClickListener positiveBtnOnclickListener) {
        // createDialog receives null as its title, this method's title as its message, and this
        // method's message as the positive button text. The dialog is cancelable by back press but
        // not by an outside touch.
        return createDialog(activity, null, title, message, positiveBtnOnclickListener, true, false);
    }

    public static Dialog createCenteredLongDialogDefault(Context context, String title, String message, String leftBtnText, String rightBtnText, MyDialogBase.onBtnClickListener onLeftBtnClickListener, MyDialogBase.onBtnClickListener onRightBtnClickListener) {
        float textSize = 14f;
        // The caller's order, both texts then both listeners, is regrouped into
        // createCenteredLongDialog's text-and-listener pairs. With both flags false, neither a
        // back press nor an outside touch cancels the dialog.
        return createCenteredLongDialog(context, title, message, leftBtnText, onLeftBtnClickListener, rightBtnText, onRightBtnClickListener, false, false, textSize);
    }

    public static Dialog createNormalDialogWithTitle(Context context, String title, String message, String leftBtnText, MyDialogBase.onBtnClickListener onLeftBtnClickListener, String rightBtnText, MyDialogBase.onBtnClickListener onRightBtnClickListener) {
        return createNormalDialog(context, title, message, leftBtnText, onLeftBtnClickListener, rightBtnText, onRightBtnClickListener, true, false);
    }

    public static Dialog createNormalDialogWithFlags(Context context, String title, String message, String leftBtnText, MyDialogBase.onBtnClickListener onLeftBtnClickListener, String rightBtnText, MyDialogBase.onBtnClickListener onRightBtnClickListener, boolean isCancelable, boolean canceledOnTouchOutside) {
        return createNormalDialog(context, title, message, leftBtnText, onLeftBtnClickListener, rightBtnText, onRightBtnClickListener, isCancelable, canceledOnTouchOutside);
    }

    public static void buildCheckedNormalDialogDefault(Context context, String title, String message, String leftBtnText, MyDialogBase.onBtnClickListener onLeftBtnClickListener, String rightBtnText, MyDialogBtnNormal.OnClickListenerWithExtraCheck onRightBtnClickListener, String extraCheckedText) {
        buildCheckedNormalDialog(context, title, message, leftBtnText, onLeftBtnClickListener, rightBtnText, onRightBtnClickListener, extraCheckedText, true, false);
    }

    public static Dialog createNormalDialogWithType(Context context, String title, String message, String leftBtnText, MyDialogBase.onBtnClickListener onLeftBtnClickListener, String rightBtnText, MyDialogBase.onBtnClickListener onRightBtnClickListener, int rightBtnTextCode, boolean isCancelable, boolean canceledOnTouchOutside) {
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.showWithButtonListeners(title, message, leftBtnText, onLeftBtnClickListener, rightBtnText, onRightBtnClickListener);
        // The right button color, makeTitleFullWidth and centerContent are applied last, after
        // showWithButtonListeners has filled in the texts and listeners.
        dialog.setRightTextColor(rightBtnTextCode);
        dialog.makeTitleFullWidth();
        dialog.centerContent();
        return dialog;
    }

    /**
     * Takes any Context and makes no availability check, unlike the Activity-taking edit builders.
     */
    public static Dialog createEditDialogWithLayout(Context act, String title, String subTitle, String confirmBtnText, String hit, MyDialogBase.onBtnClickListener confirmBtnClickListener, String btnLeft, MyDialogBase.onBtnClickListener cancelBtnClickListener, int btnTextCode, int maxLength) {
        MyDialogBtnEdit dialog = new MyDialogBtnEdit(act);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The length limit is applied before configure runs.
        dialog.setMaxLength(maxLength);
        // configure receives confirmBtnText as its second argument and subTitle as its third, an
        // order different from the other configure calls in this class. It also receives false as
        // its last argument.
        dialog.configure(title, confirmBtnText, subTitle, hit, confirmBtnClickListener, btnLeft, cancelBtnClickListener, false);
        // The button color and title centering are applied after configure.
        dialog.setRightButtonTextColor(btnTextCode);
        dialog.centerTitle();
        return dialog;
    }

    public static Dialog createThreeButtonDialog(Activity containerActivity, String title, String message,
                                                 String btn1Text, MyDialogBase.onBtnClickListener btn1OnClickListener,
                                                 String btn2Text, MyDialogBase.onBtnClickListener btn2OnClickListener,
                                                 String btn3Text, MyDialogBase.onBtnClickListener btn3OnClickListener,
                                                 boolean isCancelable, boolean canceledOnTouchOutside) {
        if (isActivityUnavailable(containerActivity)) {
            return null;
        }
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(containerActivity);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The three text-and-listener pairs go to showWithButtons in the order given.
        dialog.showWithButtons(title, message, btn1Text, btn1OnClickListener,
                btn2Text, btn2OnClickListener, btn3Text, btn3OnClickListener);
        return dialog;
    }

    public static Dialog createCenteredLongDialog(Context context, String title, String message, String leftBtnText, MyDialogBase.onBtnClickListener onLeftBtnClickListener, String rightBtnText, MyDialogBase.onBtnClickListener onRightBtnClickListener, boolean isCancelable, boolean canceledOnTouchOutside, float textSize) {
        MyDialogCenterLong dialog = new MyDialogCenterLong(context);
        dialog.setTextSize(textSize);
        // Uses text_common_base_1 through the skin manager, whereas createLongDialog uses
        // text_common_base_3.
        dialog.setTextColor(SkinManager.INSTANCE.resolveResourceId(R.color.text_common_base_1));
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.showWithButtonListeners(title, message, leftBtnText, onLeftBtnClickListener, rightBtnText, onRightBtnClickListener);
        return dialog;
    }

    public static Dialog createEditDialogWithCancel(Activity joinByAdmin, String title, String message, String rightBtnText, String subHit, MyDialogBase.onBtnClickListener confirmBtnClickListener, String btnLeft, MyDialogBase.onBtnClickListener cancelBtnClickListener, boolean isCancelable) {
        // joinByAdmin is the activity. The flags give setCancelable true and
        // setCanceledOnTouchOutside false, and isCancelable becomes configure's last argument.
        return createEditDialogFull(joinByAdmin, title, message, rightBtnText, subHit, confirmBtnClickListener, btnLeft, cancelBtnClickListener, true, false, isCancelable);
    }

    public static Dialog createEditDialogFull(Activity activity, String title, String message, String leftBtnText, String hint, MyDialogBase.onBtnClickListener leftListener, String inputText, MyDialogBase.onBtnClickListener rightListener, boolean autoDismissOnSubmit, boolean showKeyboardOnOpen, boolean autoDismissOnCancel) {
        if (isActivityUnavailable(activity)) {
            return null;
        }
        MyDialogBtnEdit dialog = new MyDialogBtnEdit(activity);
        // autoDismissOnSubmit sets back-press cancellation and showKeyboardOnOpen sets
        // outside-touch cancellation. autoDismissOnCancel is passed unchanged as configure's last
        // parameter.
        dialog.setCancelable(autoDismissOnSubmit);
        dialog.setCanceledOnTouchOutside(showKeyboardOnOpen);
        dialog.configure(title, message, leftBtnText, hint, leftListener, inputText, rightListener, autoDismissOnCancel);
        return dialog;
    }

    public static Dialog createEditDialogWithOption(Activity act, String title, String confirmBtnText, String btnLeft, String message, MyDialogBase.onBtnClickListener confirmBtnClickListener, String hint, MyDialogBase.onBtnClickListener cancelBtnClickListener, boolean isCancelable, boolean isCanceledOnTouchOutside, boolean isAutoDismiss, boolean isShowKeyBoard) {

        if (isActivityUnavailable(act)) return null;

        MyDialogBtnEdit dialog = new MyDialogBtnEdit(act);
        // The keyboard flag is set before the cancel flags and before configure runs.
        dialog.setShowKeyboard(isShowKeyBoard);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // The argument order differs from createEditDialogFull: confirmBtnText, btnLeft and
        // message fill the second to fourth slots, and hint fills the sixth.
        dialog.configure(title, confirmBtnText, btnLeft, message, confirmBtnClickListener, hint, cancelBtnClickListener, isAutoDismiss);
        return dialog;
    }

    public static Dialog createEditDialogWithOptionDefault(Activity act, String title, String confirmBtnText, String btnLeft, String message, MyDialogBase.onBtnClickListener confirmBtnClickListener, String hint, MyDialogBase.onBtnClickListener cancelBtnClickListener, boolean isAutoDismiss) {
        // Defaults to back-press cancellation on, outside-touch cancellation off and the keyboard
        // shown. Only the auto-dismiss choice is left to the caller.
        return createEditDialogWithOption(act, title, confirmBtnText, btnLeft, message,
                confirmBtnClickListener, hint, cancelBtnClickListener, true, false, isAutoDismiss, true);
    }

    public static Dialog createNormalDialogWithIcon(
            Activity activity,
            int drawableID,
            String contentTitle,
            String contentMessage,
            MyDialogBase.onBtnClickListener confirmBtnClickListener,
            String cancelText,
            MyDialogBase.onBtnClickListener cancelBtnClickListener,
            boolean isCancelable, boolean isCanceledOnTouchOutside) {
        if (isActivityUnavailable(activity)) return null;

        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // The first text passed is empty, and there is no separate confirm-text parameter.
        // drawableID is handed to showLeftAndRightButtons alongside the content title and message.
        dialog.showLeftAndRightButtons("", drawableID, contentTitle,
                contentMessage, confirmBtnClickListener, cancelText,
                cancelBtnClickListener);
        return dialog;
    }

    public static Dialog createNormalDialogWithIconSimple(
            Activity activity,
            int drawableID,
            String contentTitle,
            String cancelText,
            MyDialogBase.onBtnClickListener cancelBtnClickListener,
            boolean isCancelable, boolean isCanceledOnTouchOutside) {
        // Passes null for both the message and the confirm listener, keeping only the icon, title
        // and cancel-button data.
        return createNormalDialogWithIcon(activity, drawableID, contentTitle, null,
                null, cancelText, cancelBtnClickListener, isCancelable, isCanceledOnTouchOutside);
    }
}
