/*
 * Bottom-bar variant that slides the view below its starting position on scroll down and back on
 * scroll up, building a bottom-mode translate helper on the first dependent-view change.
 */
package com.galvonex.search.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ByeBurgerBottomBehavior extends ByeBurgerBehavior {
    public ByeBurgerBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No per-scroll setup is needed, because the start position is captured when the helper is
     * built.
     */
    @Override
    protected void onPreScroll(View child) {

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Depending on every sibling makes CoordinatorLayout call onDependentViewChanged whenever
        // any sibling changes, and that is where the helper is built.
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Runs only once: the helper records the child's current Y as its rest position, and later
        // changes keep that helper.
        if (needsHelperInit) {
            needsHelperInit = false;
            animateHelper = TranslateAnimateHelper.create(child);
            animateHelper.setStartY(child.getY());
            animateHelper.setMode(TranslateAnimateHelper.MODE_BOTTOM);
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

}
