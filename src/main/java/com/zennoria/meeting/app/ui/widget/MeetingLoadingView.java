/*
 * Footer view for a pull-to-refresh layout that plays a Lottie animation while loading. The
 * refresh library drives it through the IBottomView callbacks: the pull and release callbacks
 * start playback, finish and reset cancel it, and getView returns this layout. Every callback logs
 * its name, and none uses the distance arguments.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.lcodecore.tkrefreshlayout.IBottomView;
import com.galvonex.logsdk.YZJLog;
import com.zennoria.meeting.app.R;

public class MeetingLoadingView extends LinearLayout implements IBottomView {

    private static final String TAG = MeetingLoadingView.class.getSimpleName();
    private LottieAnimationView lottieView;

    public MeetingLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public MeetingLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MeetingLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.meeting_loading, this);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        lottieView = findViewById(R.id.meeting_loading_lottie);
    }

    @Override
    public View getView() {
        // The layout itself is the footer the refresh library shows.
        return this;
    }

    /**
     * Logs, then calls v() on the Lottie view only while p() is false. onPullReleasing uses the same guard.
     */
    @Override
    public void startAnim(float pullDistance, float maxDistance) {
        YZJLog.error(TAG, "startAnim: ");
        if (!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    @Override
    public void onPullReleasing(float pullDistance, float maxDistance, float v) {
        YZJLog.error(TAG, "onPullReleasing: ");
        if (!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    @Override
    public void onPullingUp(float v, float max, float v1) {
        // Pull progress only logs; the animation does not follow the pull distance.
        YZJLog.error(TAG, "onPullingUp: ");
    }

    /**
     * onFinish and reset share one guard: cancelAnimation() is called only while isAnimating() is true.
     */
    @Override
    public void onFinish() {
        YZJLog.error(TAG, "onFinish: ");
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    @Override
    public void reset() {
        YZJLog.error(TAG, "reset: ");
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }
}
