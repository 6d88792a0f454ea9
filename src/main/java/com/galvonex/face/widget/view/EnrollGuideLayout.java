/*
 * Guide panel for enrollment that also drives two buttons it does not own. showEnrollGuide shows
 * the panel, plays the welcome animation and gives the primary button the face_btn_enroll_now
 * label. showCaptureMode hides the panel and shows both buttons with the capture label. setButtons
 * must be called, and the layout inflated so onFinishInflate finds the progress view, before
 * either method runs.
 */
package com.galvonex.face.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.biz.facerecognize.R;

public class EnrollGuideLayout extends RelativeLayout {
    private LottieAnimationView progressView;

    private TextView primaryBtn;
    private TextView secondaryBtn;

    public EnrollGuideLayout(Context context) {
        super(context);
    }

    public EnrollGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnrollGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores references only. Both buttons must be non-null before a show method runs, or that
     * method throws.
     */
    public void setButtons(TextView primaryBtn, TextView secondaryBtn) {
        this.primaryBtn = primaryBtn;
        this.secondaryBtn = secondaryBtn;
    }

    /**
     * 隐藏引导，显示拍照登记按钮
     */
    public void showCaptureMode() {
        setVisibility(GONE);
        // The secondary button is made visible here but is not touched by showEnrollGuide, so it
        // keeps whatever state it had before.
        secondaryBtn.setVisibility(VISIBLE);
        primaryBtn.setVisibility(VISIBLE);
        primaryBtn.setText(R.string.face_btn_capture_register);
    }

    public void showEnrollGuide() {
        setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
        progressView.setAnimation("facerecognize/face_welcome.json");
        progressView.playAnimation();
        primaryBtn.setVisibility(VISIBLE);
        primaryBtn.setText(R.string.face_btn_enroll_now);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view is found only when inflated from XML. A layout built with the plain
        // constructors leaves progressView null, and showEnrollGuide would throw.
        progressView = findViewById(R.id.lottieProgressView);
    }
}
