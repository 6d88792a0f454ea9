/*
 * Builds a translate helper at the first dependency query. At the first nested pre-scroll it
 * records the bar's current Y as the place to return to when shown, and switches the helper to top
 * mode.
 */
package com.galvonex.search.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Top bar that slides above the screen on scroll down and back to its start Y on scroll up.
 */
public class ByeBurgerTitleBehavior extends ByeBurgerBehavior {
    public ByeBurgerTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPreScroll(View child) {
        // Done at the first scroll rather than at creation, so startY is the bar's Y as laid out
        // when scrolling begins; later scrolls skip this block.
        if (animateOnScroll) {
            animateOnScroll = false;
            animateHelper.setStartY(child.getY());
            animateHelper.setMode(TranslateAnimateHelper.MODE_TOP);
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (needsHelperInit) {
            animateHelper = TranslateAnimateHelper.create(child);
            needsHelperInit = false;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

}
