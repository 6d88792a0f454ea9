/*
 * Dialog shown after a successful registration. When registerTime is positive, setupViews writes
 * the time, formatted with DateUtils.DATE_TIME_FORMAT, into the face_register_success_time string.
 * The acknowledge button only dismisses, and back or outside taps also close it.
 */
package com.galvonex.face.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DateUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.galvonex.biz.facerecognize.R;

import java.util.Date;

/**
 * 登记成功后的弹出
 */
public class FaceSetSuccessDialog extends FaceDialogBase implements  View.OnClickListener {

    /**
     * Milliseconds since the epoch, as taken by new Date(long). A value of 0 or less leaves
     * tv_register_time with its layout text.
     */
    private long registerTime;
    private TextView registerTimeView;

    public FaceSetSuccessDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_set_face_succ;
    }

    @Override
    public void setupViews() {
        TextView knowTV = findViewById(R.id.btn_know);
        knowTV.setOnClickListener(this);
        registerTimeView = findViewById(R.id.tv_register_time);

        // Read once, during onCreate, so a value must be in place before the dialog is first
        // shown.
        if(registerTime > 0){
            String registerTimeText = AndroidUtils.getFormattedString(R.string.face_register_success_time, DateUtil.formatDate(new Date(registerTime), DateUtils.DATE_TIME_FORMAT));
            registerTimeView.setText(registerTimeText);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.btn_know){
            dismiss();
        }
    }

}
