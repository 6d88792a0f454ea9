/*
 * Runs a background save of a picture of the name card. The view is turned into a bitmap when the
 * task is built, before it is queued. run passes the actual work to an inner callback that runs
 * only when storage permission is granted. The two flags decide which toast onSuccess shows. Both
 * outcome callbacks dismiss the loading dialog that saveNameCardPicture opened.
 */
package com.galvonex.contact.extfriends;

import android.graphics.Bitmap;
import android.view.View;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;
import com.galvonex.utils.CommonFileUtils;

class ExtFriendNameCardActivity$5 extends TaskManager.TaskRunnable<String> {

    Bitmap bitmap;
    /**
     * Read only by onSuccess. The "already exists" toast shows only when this and saveSuccess are
     * both true.
     */
    boolean saveExists;
    /**
     * Starts false, so onSuccess shows the save-failed toast unless something sets it to true
     * before then.
     */
    boolean saveSuccess;
    final View view;
    final String fileName;
    final ExtFriendNameCardActivity activity;

    ExtFriendNameCardActivity$5(ExtFriendNameCardActivity activity, View view, String fileName){
        super();
        this.activity = activity;
        this.view = view;
        this.fileName = fileName;
        // The snapshot is taken in the constructor, on the thread that builds the task, so it
        // captures the card as it looks at click time.
        this.bitmap = ImageUtils.getViewBitmap2(view);
        this.saveExists = false;
        this.saveSuccess = false;
    }

    @Override
    public void run(String param) throws AbsException{
        // The task does no saving itself; the inner callback, which gets this task, works only
        // when the permission check lets it run.
        CommonFileUtils.runIfStoragePermitted(activity,new ExtFriendNameCardActivity$5$1(this));
    }

    @Override
    public void onFail(String param, AbsException e){
        LoadingDialog.getInstance().dismissLoading();
        ToastUtils.showShortToastText(activity,activity.getString(R.string.contact_error_picture_save));
    }

    @Override
    public void onSuccess(String param){
        LoadingDialog.getInstance().dismissLoading();
        if (saveSuccess){
            if (saveExists){
                ToastUtils.showShortToastText(activity,activity.getString(R.string.contact_picture_exist));
            }
            else
                ToastUtils.showShortToastText(activity,activity.getString(R.string.contact_picture_save_success));
        }else
            ToastUtils.showShortToastText(activity,activity.getString(R.string.contact_error_picture_save));
    }
}
