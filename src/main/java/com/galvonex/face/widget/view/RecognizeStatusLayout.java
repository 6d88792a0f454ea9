/*
 * Panel for face recognition with three visible states plus hide. The recognizing state plays the
 * scanning animation; success and failure show a static icon and message. Each show method sets
 * the progress view and status image visibility itself, so transitions work in any order. The
 * child views come from onFinishInflate, so the layout must be inflated from XML before any method
 * that touches them is called.
 */
package com.galvonex.face.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.biz.facerecognize.R;

public class RecognizeStatusLayout extends RelativeLayout {
    private LottieAnimationView progressView;
    private ImageView statusImage;
    private TextView msgView;


    public RecognizeStatusLayout(Context context) {
        super(context);
    }

    public RecognizeStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecognizeStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showFailure() {
        setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        // Stops the scanning playback started by showRecognizing before the result icon replaces
        // it.
        progressView.cancelAnimation();
        statusImage.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.face_recog_fail);
        msgView.setText(R.string.face_recognize_failed);
    }

    public void showSuccess() {
        setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        progressView.cancelAnimation();
        statusImage.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.face_recog_suc);
        msgView.setText(R.string.face_recognize_ok);
    }

    public void showRecognizing() {
        setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
        // The scanning asset is set on every call, so playback restarts from the start.
        progressView.setAnimation("facerecognize/face_scanning.json");
        progressView.playAnimation();
        statusImage.setVisibility(GONE);
        msgView.setText(R.string.face_recognizing);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups depend on the inflated layout containing these ids. Missing ids leave the
        // fields null, and the show methods would throw.
        progressView = findViewById(R.id.lottieProgressView);
        statusImage = findViewById(R.id.statusIV);
        msgView = findViewById(R.id.msgTV);
    }
}
