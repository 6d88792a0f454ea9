/*
 * Tip dialog shown before enrollment. It plays a Lottie animation and reports the pressed button
 * to the OnDialogBtnListener: 101 for the right button, 102 for the left. Back and outside taps
 * cancel it without calling the listener.
 */
package com.galvonex.face.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.biz.facerecognize.R;
import com.galvonex.face.listener.OnDialogBtnListener;

/**
 * 人脸登记提示弹出框
 */
public class FaceEnrollTipDialog extends FaceDialogBase implements  View.OnClickListener {

    private OnDialogBtnListener listener;

    public FaceEnrollTipDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnDialogBtnListener(OnDialogBtnListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate has built the window. A cancel closes the dialog without going
        // through onClick, so no code is reported.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tip_face_enroll;
    }

    @Override
    public void setupViews() {
        TextView actionTV = findViewById(R.id.btn_right);
        TextView cancelTV = findViewById(R.id.btn_left);
        LottieAnimationView lottieView = findViewById(R.id.lottieView);
        // The asset path is resolved from the app's assets folder, so the JSON file must ship
        // there.
        lottieView.setAnimation("facerecognize/face_welcome.json");
        lottieView.playAnimation();
        cancelTV.setOnClickListener(this);
        actionTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The dialog is dismissed before the listener runs. The code is reported only when a
        // listener has been set, so clicks before setOnDialogBtnListener only close the dialog.
        if (id == R.id.btn_left) {
            dismiss();
            if (listener != null)
                listener.onBtnClick(102);
        } else if (id == R.id.btn_right) {
            dismiss();
            if (listener != null)
                listener.onBtnClick(101);
        }
    }
}
