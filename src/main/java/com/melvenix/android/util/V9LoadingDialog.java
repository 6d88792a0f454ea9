/*
 * Loading dialog that shows one of three layouts by text length (none, up to 6 characters, 7 or
 * more) and plays a Lottie animation in the matching view. onCreate picks the layout from text,
 * which setTextSilently may set beforehand. Once the window gains focus, a looping loading
 * animation starts. setLoadingText then switches the layout for the new text and plays a one-shot
 * finish animation, after which the dialog dismisses itself from onAnimationEnd or
 * onAnimationCancel.
 */
package com.melvenix.android.util;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.core.foundation.R;
import com.galvonex.utils.dialog.HookDialog;

public class V9LoadingDialog extends HookDialog implements Animator.AnimatorListener {
    private Context context;
    private LottieAnimationView lottieAnimLong;
    private LottieAnimationView lottieAnimShort;
    private LottieAnimationView lottieAnimEmpty;
    private TextView shortText;
    private TextView longText;
    private RelativeLayout emptyLayout;
    private RelativeLayout shortLayout;
    private RelativeLayout longLayout;
    /**
     * Decides which layout and animation view are used; empty selects the text-free layout.
     */
    private String text = "";//默认

    public V9LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public V9LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_v9, null);
        // Dims the content behind the dialog to 30%.
        this.getWindow().setDimAmount(0.3f);
        shortText = view.findViewById(R.id.loading_text_0_to_6);
        longText = view.findViewById(R.id.loading_text_bt_7);
        emptyLayout = view.findViewById(R.id.load_text_0);
        shortLayout = view.findViewById(R.id.load_text_0_to_6);
        longLayout = view.findViewById(R.id.load_text_bt_7);
        if (TextUtils.isEmpty(text)) {
            emptyLayout.setVisibility(View.VISIBLE);
            shortLayout.setVisibility(View.GONE);
            longLayout.setVisibility(View.GONE);

        } else {
            // 6 is the split: "Saving" (6) uses the short layout and "Uploading" (9) uses the long
            // one.
            if (text.length() <= 6) {
                emptyLayout.setVisibility(View.GONE);
                shortLayout.setVisibility(View.VISIBLE);
                longLayout.setVisibility(View.GONE);
                shortText.setText(text);
            } else {
                emptyLayout.setVisibility(View.GONE);
                shortLayout.setVisibility(View.GONE);
                longLayout.setVisibility(View.VISIBLE);
                longText.setText(text);
            }
        }
        setContentView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Uses the same empty/short/long test as onCreate, so the animation plays in the layout
        // made visible there.
        if (hasFocus) {
            if (TextUtils.isEmpty(text)) {
                lottieAnimEmpty = findViewById(R.id.loading_lottie_0);
                lottieAnimEmpty.setAnimation("mid_data.json");
                lottieAnimEmpty.loop(true);
                // Only the empty view is rewound to progress 0 before playing.
                lottieAnimEmpty.setProgress(0);
                lottieAnimEmpty.playAnimation();
            } else {
                if (text.length() <= 6) {
                    lottieAnimShort = findViewById(R.id.loading_lottie_0_to_6);
                    lottieAnimShort.setAnimation("mid_data.json");
                    lottieAnimShort.loop(true);
                    lottieAnimShort.playAnimation();
                } else {
                    lottieAnimLong = findViewById(R.id.loading_lottie);
                    lottieAnimLong.setAnimation("mid_data.json");
                    lottieAnimLong.loop(true);
                    lottieAnimLong.playAnimation();
                }
            }
        }
    }

    /**
     * 带文字加载框，播放结束动画后关闭
     */
    public void setLoadingText(String loadingText) {
        // Needs onCreate to have run, since the layout fields are assigned there. The layout is
        // checked again because the new text can fall in a different length band.
        text = loadingText;
        if (TextUtils.isEmpty(text)) {
            emptyLayout.setVisibility(View.VISIBLE);
            shortLayout.setVisibility(View.GONE);
            longLayout.setVisibility(View.GONE);
        } else {
            if (this.text.length() <= 6) {
                emptyLayout.setVisibility(View.GONE);
                shortLayout.setVisibility(View.VISIBLE);
                longLayout.setVisibility(View.GONE);
                shortText.setText(this.text);
            } else {
                emptyLayout.setVisibility(View.GONE);
                shortLayout.setVisibility(View.GONE);
                longLayout.setVisibility(View.VISIBLE);
                longText.setText(this.text);
            }
        }

        if (TextUtils.isEmpty(text)) {
            lottieAnimEmpty = findViewById(R.id.loading_lottie_0);
            // The finish animation plays once, and this dialog is registered as its listener so
            // the end or cancel callback dismisses the dialog.
            lottieAnimEmpty.setAnimation("loading_finish.json");
            lottieAnimEmpty.loop(false);
            lottieAnimEmpty.setProgress(0);
            lottieAnimEmpty.playAnimation();
            lottieAnimEmpty.addAnimatorListener(this);
        } else {
            if (this.text.length() <= 6) {
                lottieAnimShort = findViewById(R.id.loading_lottie_0_to_6);
                lottieAnimShort.setAnimation("loading_finish.json");
                lottieAnimShort.loop(false);
                lottieAnimShort.playAnimation();
                lottieAnimShort.addAnimatorListener(this);
            } else {
                lottieAnimLong = findViewById(R.id.loading_lottie);
                lottieAnimLong.setAnimation("loading_finish.json");
                lottieAnimLong.loop(false);
                lottieAnimLong.playAnimation();
                lottieAnimLong.addAnimatorListener(this);
            }
        }
    }

    public void setTextSilently(String loadingText) {
        // Stores the text without touching views or animations; it takes effect only when onCreate
        // or onWindowFocusChanged later reads it.
        text = loadingText;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs after the one-shot finish animation. The looping animation started on focus has no
        // listener, since one is added only in setLoadingText.
        dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        dismiss();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
