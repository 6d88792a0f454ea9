/*
 * Enrollment result panel that switches between waiting, success and failure, and drives two
 * buttons passed in through setButtons. showWaiting, showSuccess and showFailure each set the
 * progress view, status image, reason text and both buttons themselves, so they can be called in
 * any order. Child views are found in onFinishInflate, so the layout must be inflated from XML and
 * setButtons called before any show method.
 */
package com.galvonex.face.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.biz.facerecognize.R;

public class EnrollStatusLayout extends RelativeLayout {
    private LottieAnimationView progressView;
    private ImageView statusImage;
    private TextView msgView;
    private TextView reasonView;

    private TextView primaryBtn;
    private TextView secondaryBtn;

    public EnrollStatusLayout(Context context) {
        super(context);
    }

    public EnrollStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnrollStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setButtons(TextView primaryBtn, TextView secondaryBtn) {
        this.primaryBtn = primaryBtn;
        this.secondaryBtn = secondaryBtn;
    }

    /**
     * 隐藏状态，显示拍照登记按钮
     */
    public void showCaptureMode() {
        setVisibility(GONE);
        secondaryBtn.setVisibility(VISIBLE);
        primaryBtn.setVisibility(VISIBLE);
        primaryBtn.setText(R.string.face_btn_capture_register);
    }

    /**
     * Maps the failure code to a reason string: 1001001 gives reason_2, 1001002 gives reason_4,
     * and 1001004 gives reason_3. Any other value, including 1001003, 0 or a negative number,
     * falls back to reason_1.
     */
    public String getFailReason(int reason) {
        String reasonStr;
        if (reason == 1001001) {
            reasonStr = AndroidUtils.getStringRes(R.string.face_enroll_failed_reason_2);
        } else if (reason == 1001002) {
            reasonStr = AndroidUtils.getStringRes(R.string.face_enroll_failed_reason_4);
        } else if (reason == 1001004) {
            reasonStr = AndroidUtils.getStringRes(R.string.face_enroll_failed_reason_3);
        } else {
            reasonStr = AndroidUtils.getStringRes(R.string.face_enroll_failed_reason_1);
        }
        return reasonStr;
    }

    public void showFailure(int exCode) {
        setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        // Stops the scanning animation started by showWaiting, so it does not keep running behind
        // the result icon.
        progressView.cancelAnimation();
        statusImage.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.face_register_fail);
        msgView.setText(R.string.face_enroll_failed_msg);
        reasonView.setVisibility(VISIBLE);
        // The reason string is inserted into the face_enroll_fail_reason template. For example,
        // exCode 1001002 puts face_enroll_failed_reason_4 into that template.
        String reasonText = AndroidUtils.getFormattedString(R.string.face_enroll_fail_reason, getFailReason(exCode));
        reasonView.setText(reasonText);
        secondaryBtn.setVisibility(VISIBLE);
        primaryBtn.setVisibility(VISIBLE);
        // On failure the primary button changes from its other labels to the capture-again label,
        // giving the user a retry path.
        primaryBtn.setText(R.string.face_btn_capture_again);
    }

    public void showSuccess() {
        setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        progressView.cancelAnimation();
        statusImage.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.face_register_suc);
        msgView.setText(R.string.face_enroll_suc_tip);
        reasonView.setVisibility(GONE);
        secondaryBtn.setVisibility(VISIBLE);
        // Only the secondary button stays after success. showCaptureMode or showFailure must run
        // to bring the primary button back.
        primaryBtn.setVisibility(GONE);
    }

    public void showWaiting() {
        setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
        // The asset is set on every call. This replaces any other composition before playback
        // restarts from the start.
        progressView.setAnimation("facerecognize/face_scanning.json");
        progressView.playAnimation();
        statusImage.setVisibility(GONE);
        msgView.setText(R.string.face_enroll_wait_tip);
        reasonView.setVisibility(GONE);
        secondaryBtn.setVisibility(VISIBLE);
        primaryBtn.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById returns null if the inflated layout lacks these ids, and every show method
        // would then throw.
        progressView = findViewById(R.id.lottieProgressView);
        statusImage = findViewById(R.id.statusIV);
        msgView = findViewById(R.id.msgTV);
        reasonView = findViewById(R.id.reasonTV);
    }
}
