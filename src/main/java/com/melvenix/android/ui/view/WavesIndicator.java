/*
 * Draws one to three circles that grow from the centre while they fade, repeating as a wave
 * animation. For each wave, createAnimation starts a scale animator running from 0 to 1 and an
 * alpha animator running from 255 to 0. These are staggered by 0, 200 and 400 ms, and they repeat
 * without end. Their listeners write into the scales and alphas arrays at the wave's index and
 * request a redraw. draw then reads the same slots and paints each wave as a circle scaled about
 * the view centre.
 */
package com.melvenix.android.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.wang.avi.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class WavesIndicator extends BaseIndicatorController {

    /**
     * Three slots hold the state of one wave each, which is why the count is capped at 3. Until an
     * animator updates a slot, its wave is drawn at full size and fully opaque.
     */
    float[] scales = new float[]{1.0f, 1.0f, 1.0f};
    int[] alphas = new int[]{255, 255, 255};
    private int waveCount;
    private long duration;

    public WavesIndicator() {
        waveCount = 3;
        duration = 1000;
    }

    public WavesIndicator(int waveCount, long duration) {
        this.waveCount = waveCount;
        // Counts below 1 become 1, counts above 3 become 3, and durations of zero or less become 300 ms.
        if (waveCount <= 0) this.waveCount = 1;
        if (waveCount > 3) this.waveCount = 3;
        this.duration = duration;
        if (duration <= 0) this.duration = 300;
    }

    @Override
    public List<Animator> createAnimation() {

        List<Animator> animators = new ArrayList<>();

        ValueAnimator scaleAnim;
        ValueAnimator alphaAnim;

        // One entry for each possible wave. With the default duration of 1000 ms, when wave 1
        // starts, wave 0 is already at scale 0.2 and alpha 204.
        long[] delays = new long[]{0, 200, 400};
        for (int i = 0; i < waveCount; i++) {
            // Each listener captures its own index, so it updates only its own wave's slot.
            final int index = i;

            scaleAnim = ValueAnimator.ofFloat(0f, 1f);
            scaleAnim.setInterpolator(new LinearInterpolator());
            scaleAnim.setDuration(duration);
            // repeat forever
            scaleAnim.setRepeatCount(-1);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    // postInvalidate can be called from a thread other than the UI thread, unlike
                    // invalidate.
                    postInvalidate();
                }
            });
            // ValueAnimator applies the start delay only before the first cycle; the repeats then
            // run back to back, so the stagger between waves lasts.
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.start();

            alphaAnim = ValueAnimator.ofInt(255, 0);
            alphaAnim.setInterpolator(new LinearInterpolator());
            alphaAnim.setDuration(duration);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.start();

            animators.add(scaleAnim);
            animators.add(alphaAnim);

        }
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        for (int i = 0; i < waveCount; i++) {
            paint.setAlpha(alphas[i]);

            float scale = scales[i];
            // save and restore keep one wave's scaling from compounding onto the next wave.
            canvas.save();
            canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);

            // The radius comes from the width alone, inset by 4 px. For a width of 90 px the
            // full-size radius is 41 px, and at scale 0.5 it is drawn at 20.5 px.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, paint);
            canvas.restore();
        }
    }

}
