/*
 * Global-layout listener that, whenever the window's root view is more than 100 px taller than
 * scrollView, scrolls scrollView all the way after a 100 ms delay.
 */
package com.melvenix.android.util;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

class DeviceTool$3 implements ViewTreeObserver.OnGlobalLayoutListener {
    ScrollView scrollView;

    @Override
    public void onGlobalLayout() {
        // 根视图比滚动视图高出100以上时，延迟滚动到底部
        if (scrollView.getRootView().getHeight() - scrollView.getHeight() > 100) {
            // Posting with a delay makes the scroll run after this layout callback has returned.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceTool$3.this.scrollView.fullScroll(130);
                }
            }, 100L);
        }
    }
}
