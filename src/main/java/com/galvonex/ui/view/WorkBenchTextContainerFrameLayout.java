/*
 * Provides a plain FrameLayout with no behaviour of its own. All three constructors pass straight
 * to the parent, so code and XML layouts can create it as a named container.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 工作台标题栏下的头部容器；门户设置决定它是否显示。
 */
public class WorkBenchTextContainerFrameLayout extends FrameLayout {

    public WorkBenchTextContainerFrameLayout(Context context) {
        super(context);
    }

    public WorkBenchTextContainerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkBenchTextContainerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
