/*
 * Builds the app's dialogs on top of the shared dialog library: a friend-apply dialog with two
 * buttons, an edit dialog set up through configureWithLimit, two long-text dialogs built from
 * string resources, and a business-card dialog assembled in code. Only the friend-apply and edit
 * builders check whether the activity is finishing, returning null when it is. Callers receive the
 * dialog object, and for the edit and QR-code builders nothing here calls show().
 */
package com.dornemex.eas.eclite.support.lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.ExtFriendApplyDialog;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityUtils;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnEdit;

public class DialogFactoryDelegate {
    /**
     * Callers must handle a null return. Otherwise the dialog is returned as a plain Dialog;
     * cancelable controls back-key cancelling and outside controls cancelling on a touch outside.
     */
    public static Dialog createFriendApplyDialog(Activity activity,
                                                 String title, 
                                                 String msg,
                                                 int icon, 
                                                 String btnTextLeft,
                                                 MyDialogBase.onBtnClickListener onBtnClickListener,
                                                 String btnTextRight, 
                                                 MyDialogBase.onBtnClickListener onBtnClickListener2,
                                                 boolean cancelable,
                                                 boolean outside) {

        if (ActivityUtils.isActivityFinishing(activity)) {
            return null;
        }
        ExtFriendApplyDialog dialog = new ExtFriendApplyDialog(activity);
        // UXTODO:修改dialog的样式
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outside);
        // The left label pairs with the first listener and the right label with the second.
        dialog.showWithButtons(title, msg, icon, btnTextLeft, onBtnClickListener, btnTextRight, onBtnClickListener2);
        return dialog;
    }


    /**
     * The same dialog with message type 0.
     */
    public static Dialog createFriendApplyDialog(Activity activity,
                                                 String title,
                                                 String msg,
                                                 String btnTextLeft,
                                                 MyDialogBase.onBtnClickListener onBtnClickListener,
                                                 String btnTextRight,
                                                 MyDialogBase.onBtnClickListener onBtnClickListener2,
                                                 boolean cancelable,
                                                 boolean outside) {
        // Delegates with 0 as the icon argument; every other argument passes through unchanged.
        return createFriendApplyDialog(activity, title, msg, 0, btnTextLeft, onBtnClickListener,
                btnTextRight, onBtnClickListener2, cancelable, outside);
    }

    /**
     * Unlike the friend-apply builder, this one fixes the cancel behaviour instead of taking it as
     * arguments: the back key cancels, an outside touch does not.
     */
    public static MyDialogBtnEdit createEditDialog(Activity activity,
                                                          String title, 
                                                          String msg,
                                                          String hit,
                                                          String btnTextLeft,
                                                          MyDialogBase.onBtnClickListener onBtnClickListener,
                                                          String btnTextRight, 
                                                          MyDialogBase.onBtnClickListener onBtnClickListener2,
                                                      boolean canEmpty) {

        // Returns null for a finishing activity, so the declared return type may be null.
        if (ActivityUtils.isActivityFinishing(activity)) {
            return null;
        }
        MyDialogBtnEdit dialog = new MyDialogBtnEdit(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        // hit is passed as the third text after title and msg, canEmpty is forwarded, and the
        // final argument is always true here.
        dialog.configureWithLimit(title, msg,hit, btnTextLeft, onBtnClickListener,
                btnTextRight, onBtnClickListener2,canEmpty,true);
        return dialog;
    }

    /**
     * 部门群说明弹窗（标题栏右侧图标和首次进入时展示）
     */
    public static Dialog showDeptGroupDialog(Activity activity) {
        // Title, body and button label are resolved from the activity's string resources, and null
        // is passed as the final argument.
        return DialogFactory.createSimpleLongDialog(activity, activity.getString(R.string.deptgroup),
                activity.getString(R.string.deptgroup_help_content), activity.getString(R.string.contact_iknow), null);
    }

    /**
     * 同事角色说明弹窗（标题栏右侧图标和管理员首次进入时展示）
     */
    public static Dialog showColleagueRoleDialog(Activity activity) {
        // Same shape as the department-group dialog, with different string resources.
        return DialogFactory.createSimpleLongDialog(activity, activity.getString(R.string.contact_colleague_roles),
                activity.getString(R.string.colleague_role_help_content), activity.getString(R.string.contact_iknow), null);
    }

    /**
     * 名片二维码弹窗：头像、姓名和二维码，点击任意处关闭
     */
    public static Dialog showQrCodeDialog(Activity activity, String photoUrl, String name, Bitmap qrcode) {
        // Built with the plain Dialog class and returned without being shown; it does not check
        // whether the activity is finishing.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // One dimension resource gives equal padding on all four sides.
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.common_margin_dz2);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        ImageView avatar = new ImageView(activity);
        // The avatar loads from photoUrl, with common_img_people passed as the fallback drawable.
        ImageLoaderUtils.loadAvatarActivity(activity, photoUrl, avatar, R.drawable.common_img_people);
        content.addView(avatar);
        TextView nameView = new TextView(activity);
        nameView.setText(name);
        nameView.setGravity(Gravity.CENTER);
        content.addView(nameView);
        ImageView qrcodeView = new ImageView(activity);
        // A null bitmap leaves this view empty.
        qrcodeView.setImageBitmap(qrcode);
        content.addView(qrcodeView);
        // The children have no click handlers of their own, so a tap on the avatar, the name or
        // the code also falls through to this listener and dismisses the dialog.
        content.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(content);
        return dialog;
    }
}
