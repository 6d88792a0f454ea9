/*
 * Defines a full-screen, translucent dialog that shows a circular progress view and dismisses
 * itself once progress reaches 100. DialogContainerFragment calls configureWindow to set the
 * window layout and initView to inflate the content; after that, callers drive the dialog through
 * setProgress.
 */
package com.melvenix.android.present;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ocrm.im.R;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.DialogContainerFragment;

public class SchemeForCalendarView {
    private interface IDismiss {

    }

    private static class NotiViewDialog implements DialogContainerFragment.ISetWindowDialogInterface {
        CircleProgressView progressView;
        Dialog dialog;
        Context context;
        public NotiViewDialog(Context context) {
            this.context= context;
        }

        @Override
        public boolean configureWindow(Window window) {
            //设置dialog
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.format = PixelFormat.TRANSLUCENT;
            // Not focusable, so key input is not delivered to this window; the no-limits flag lets
            // the layout extend beyond the screen bounds.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.gravity = Gravity.CENTER;
            params.x = 0;
            params.y = 0;
            params.windowAnimations = R.style.in_app_head_notification_animation;
            return true;
        }

        /**
         * Does nothing until initView has found the progress view. At 100 or more, the dialog is
         * dismissed if it is showing, and any exception from that is ignored. In every case the
         * view ends up visible with the given value.
         */
        public void setProgress(int progress) {
            if(progressView==null){
                return;
            }
            progressView.setVisibility(View.GONE);
            if(progress>=100){
                try {
                    if (dialog != null && dialog.isShowing()) {
                        YZJLog.error("im-test","手动隐藏掉");
                        dialog.dismiss();
                    }
                }catch (Exception e){

                }
            }

            if(progressView.getVisibility()!=View.VISIBLE){
                progressView.setVisibility(View.VISIBLE);
            }

            progressView.setProgress(progress);
        }

        @Override
        public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Dialog dialog) {
 // With a non-null container, inflate attaches the layout to it and returns the container, so the
 // lookup that follows searches the container.
 View view=   inflater.inflate(R.layout.dialog_circle_progress,container);
            progressView=(CircleProgressView)view.findViewById(R.ViewId.circle_progress);
           this. dialog=dialog;
            // Starts at 0 so the view is visible with empty progress before the first update.
            setProgress(0);
            return view;
        }
    }

}
