/*
 * ScrollView that calls a listener once each time scrolling reaches the bottom. On each scroll
 * change it compares the visible bottom edge with the content range. The reachedBottom flag holds
 * back repeat calls until the view scrolls back up.
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public interface ScrollListener {
        void onBottomReached(View v);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ScrollListener scrollListener;
    private boolean reachedBottom;

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollListener != null) {
            // The view is at the bottom when its height plus the scroll offset reaches the content
            // range; for example, with height 800 and range 2000, any scrollY of 1200 or more
            // counts.
            if (getHeight() + getScrollY() >= computeVerticalScrollRange()) {
                if (!reachedBottom) {
                    scrollListener.onBottomReached(MyScrollView.this);
                    reachedBottom = true;
                }
            }
            else {
                reachedBottom = false;
            }
        }
    }

    public void setMyScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
