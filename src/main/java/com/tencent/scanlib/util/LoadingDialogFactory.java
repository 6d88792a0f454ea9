/*
 * Builds a full-screen loading dialog that holds a LoadingView showing the given text, or returns
 * null when the activity is null or already finishing.
 */
package com.tencent.scanlib.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.tencent.scanlib.R;
import com.tencent.scanlib.model.LoadingDialogParams;
import com.tencent.scanlib.ui.LoadingView;

public class LoadingDialogFactory {

    public static Dialog createLoadingDialog(final Activity activity, final LoadingDialogParams params, final boolean cancelable) {
        if (activity != null && !activity.isFinishing()) {
            // For an activity embedded in a parent, the dialog and the view are built on the
            // parent's context, while the owner set below stays the activity that was passed in.
            Activity refActivity = activity.getParent() != null ? activity.getParent() : activity;
            Dialog loadingDialog = new Dialog(refActivity, R.style.txy_SDKDialog);
            loadingDialog.setCancelable(cancelable);
            LoadingView loadingView = new LoadingView(refActivity);
            loadingView.setLoadingText(params.text);
            // -1 is MATCH_PARENT for both width and height, so the loading view fills the dialog.
            loadingDialog.addContentView(loadingView, new ViewGroup.LayoutParams(-1, -1));
            loadingDialog.setOwnerActivity(activity);
            return loadingDialog;
        } else {
            return null;
        }
    }
}
