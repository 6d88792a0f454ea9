/*
 * Acts as a SmartRefresh header that shows no refresh state of its own: it draws nothing and
 * ignores drag progress, and when the finger is lifted it runs whatever Runnable the page last
 * set. getView returns the header itself, so the refresh layout measures and places this
 * FrameLayout directly.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 消息列表的下拉头：下拉不刷新，松手后执行页面给的动作（打开会话分类）。
 */
public class PullToShowMsgClassHeader extends FrameLayout implements RefreshHeader {

    private Runnable runOnReleased;

    public PullToShowMsgClassHeader(Context context) {
        this(context, null);
    }

    public PullToShowMsgClassHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToShowMsgClassHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs each time the finger is lifted past the header's height.
     */
    public void setRunOnReleased(Runnable runOnReleased) {
        this.runOnReleased = runOnReleased;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (runOnReleased != null) {
            runOnReleased.run();
        }
    }

    /**
     * Returning 0 lets the layout close the header with no extra delay.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
