package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * Stand-in for TwinklingRefreshLayout's header (com.lcodecore:tkrefreshlayout), which no registry
 * here serves: the view shown above the content while it is pulled down and while it refreshes.
 * fraction is the pulled height over the height that starts a refresh.
 */
public interface IHeaderView {

    View getView();

    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void startAnim(float maxHeadHeight, float headHeight);

    /** The refresh ended; the header calls animEndListener when it may be hidden. */
    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}
