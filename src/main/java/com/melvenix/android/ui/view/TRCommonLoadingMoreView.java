/*
 * A load-more footer for the pull-to-refresh library that inflates one fixed layout and centers it
 * in a horizontal row. Every IBottomView callback only writes a debug log, so the footer looks the
 * same whatever the pull progress. getView returns this view, which is what the library shows.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

public class TRCommonLoadingMoreView extends LinearLayout implements IBottomView {
    private static final String logTag = TRCommonLoadingMoreView.class.getSimpleName();

    public TRCommonLoadingMoreView(Context context) {
        super(context);
        init(context, null);
    }

    public TRCommonLoadingMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TRCommonLoadingMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Every constructor ends here, so the footer is inflated and centered however it is created.
     * attrs is not read.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.common_loading_more_footer_view, this);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        YZJLog.debug(logTag, "startAnim: ");
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        YZJLog.debug(logTag, "onPullReleasing: ");
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        YZJLog.debug(logTag, "onPullingUp: ");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onFinish() {
        YZJLog.debug(logTag, "onFinish: ");
    }

    @Override
    public void reset() {
        YZJLog.debug(logTag, "reset: ");
    }
}
