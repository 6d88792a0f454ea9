/*
 * Renders a radio button as a rounded pill whose fill marks its state: a faint white when
 * unchecked and solid blue when checked. Callers set the state with setUnchecked or setChecked.
 * playPressAnimation fades the fill from the unchecked colour to the checked colour while briefly
 * shrinking the button and restoring its size. Each change replaces the background with a new
 * GradientDrawable.
 */
package com.calnetec.view.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.calnetec.view.utils.DimenUtils;

public class ScreenSizeRadioButton extends AppCompatRadioButton {

    /**
     * About 10% opaque white, since alpha 0x1A is 26 out of 255.
     */
    private static int defaultColor = 0x1AFFFFFF;
    private static int checkedColor = 0xFF2660F5;
    private static int cornerRadius = DimenUtils.dp2px(30);
    private static int animDuration = 200;

    public ScreenSizeRadioButton(Context context) {
        super(context);
    }

    public ScreenSizeRadioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenSizeRadioButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // splits a color int into its alpha, red, green and blue parts
    private int[] splitArgb(int argb) {
        // For defaultColor the parts come out as 0x1A, 0xFF, 0xFF and 0xFF.
        return new int[] {
                (argb & 0xFF000000) >> 24,
                (argb & 0x00FF0000) >> 16,
                (argb & 0x0000FF00) >> 8,
                (argb & 0x000000FF)
        };
    }

    private void applyBackground(int radius, int[] argb) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(Color.argb(argb[0], argb[1], argb[2], argb[3]));
        setBackground(gradientDrawable);
    }

    public void setUnchecked() {
        applyBackground(cornerRadius, splitArgb(defaultColor));
    }

    public void playPressAnimation() {
        // ofArgb blends each channel separately, so the fill passes through mixed colours rather
        // than jumping from one to the other.
        ValueAnimator colorAnimator = ValueAnimator.ofArgb(defaultColor, checkedColor);
        colorAnimator.setDuration((long) animDuration);
        // Ease-in-out curve over the same 200 ms as the scale animations run.
        colorAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1));
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                // Each frame builds a fresh drawable, so the button ends on the checked colour
                // without a call to setChecked.
                applyBackground(cornerRadius, splitArgb(color));
            }
        });
        colorAnimator.start();

        ObjectAnimator downAnimX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.95f);
        ObjectAnimator downAnimY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.95f);
        ObjectAnimator upAnimX = ObjectAnimator.ofFloat(this, "scaleX", 0.95f, 1f);
        ObjectAnimator upAnimY = ObjectAnimator.ofFloat(this, "scaleY", 0.95f, 1f);
        AnimatorSet upSet = new AnimatorSet();
        AnimatorSet downSet = new AnimatorSet();
        downSet.playTogether(downAnimX, downAnimY);
        upSet.playTogether(upAnimX, upAnimY);
        // Shrinks to 95% over the first 100 ms; the grow-back set waits 100 ms and then returns to
        // full size over the next 100 ms, so both finish together with the colour fade.
        downSet.setDuration(animDuration / 2).start();
        upSet.setStartDelay(animDuration / 2);
        upSet.playTogether(upAnimX, upAnimY);
        upSet.setDuration(animDuration / 2).start();
    }

    public void setChecked() {
        applyBackground(cornerRadius, splitArgb(checkedColor));
    }
}
