/*
 * Float-button variant that builds a scale helper, so the view shrinks to nothing on scroll down
 * and grows back on scroll up.
 */
package com.galvonex.search.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * 该behavior设计为floatButton使用，floatButton通过缩放的动画显示和隐藏。
 */
public class ByeBurgerFloatButtonBehavior extends ByeBurgerBehavior {

    public ByeBurgerFloatButtonBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The helper is built the first time CoordinatorLayout asks about dependencies, and the
        // superclass answer is returned unchanged.
        if (needsHelperInit) {
            animateHelper = ScaleAnimateHelper.create(child);
            needsHelperInit = false;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    protected void onPreScroll(View child) {

    }
}
