/*
 * Face-update reminder. It shows the avatar at avatarUrl, if one is set, and two buttons. Cancel
 * dismisses and reports 104; commit dismisses and reports 103. Back cancels without a report, and
 * outside taps are ignored.
 */
package com.galvonex.face.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.image.ImageLoaderUtils;
import com.galvonex.biz.facerecognize.R;
import com.galvonex.common.ui.widget.RoundImageView;
import com.galvonex.face.listener.OnDialogBtnListener;

/**
 * 对应功能点：<p>人脸更新提醒
 */
public class FaceUploadAlertDialog extends FaceDialogBase implements DialogInterface.OnDismissListener, View.OnClickListener {

    private OnDialogBtnListener listener;

    /**
     * Path passed to loadLocalFileAvatar. It is read only in setupViews, so later changes do not
     * refresh the image.
     */
    private String avatarUrl;

    public FaceUploadAlertDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_face_upload_alert;
    }

    @Override
    public void setupViews() {
        TextView leftTV = findViewById(R.id.btn_cancel);
        TextView rightTV = findViewById(R.id.btn_commit);
        RoundImageView avatarIV = findViewById(R.id.updateFaceIV);
        // A null or empty URL skips loading, so the image view keeps whatever its layout sets.
        if(!TextUtils.isEmpty(avatarUrl)) {
            ImageLoaderUtils.loadLocalFileAvatar(getContext(), avatarUrl, avatarIV, R.drawable.common_img_people, false);
        }

        leftTV.setOnClickListener(this);
        rightTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons dismiss before notifying. Without a listener, the press only closes the
        // dialog.
        if(id == R.id.btn_cancel){
            dismiss();
            if(listener != null){
                listener.onBtnClick(104);
            }
        }else if(id == R.id.btn_commit){
            dismiss();
            if(listener != null){
                listener.onBtnClick(103);
            }
        }
    }

    public void setListener(OnDialogBtnListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the first show. onCreate, which calls setupViews, runs once per dialog
     * instance.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
