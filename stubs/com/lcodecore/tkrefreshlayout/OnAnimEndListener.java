package com.lcodecore.tkrefreshlayout;

/**
 * Stand-in for TwinklingRefreshLayout's callback (com.lcodecore:tkrefreshlayout): a header's
 * finishing animation has ended.
 */
public interface OnAnimEndListener {

    void onAnimEnd();
}
