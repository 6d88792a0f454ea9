/*
 * Operation-timeout notice with one acknowledge button. Pressing it dismisses the dialog and
 * reports code 100 to the listener from setListener. The back key cancels the dialog without
 * reporting anything, and outside taps are ignored.
 */
package com.galvonex.face.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvonex.biz.facerecognize.R;
import com.galvonex.face.listener.OnDialogBtnListener;

/**
 * 对应功能点：<p>操作超时的弹出提醒
 */
public class FaceOpTimeoutDialog extends FaceDialogBase implements  View.OnClickListener {

    private OnDialogBtnListener listener;

    public FaceOpTimeoutDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches are ignored, so the user must press the button or use back.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_op_timeout;
    }

    @Override
    public void setupViews() {
        TextView knowTV = findViewById(R.id.btn_know);
        knowTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any other view id is ignored. A missing listener only skips the report, not the dismiss.
        if(id == R.id.btn_know){
            dismiss();
            if(listener != null){
                listener.onBtnClick(100);
            }
        }
    }

    public void setListener(OnDialogBtnListener listener) {
        this.listener = listener;
    }

}
