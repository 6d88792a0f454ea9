package com.galvonex.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

/**
 * View helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Runs action once the view has been laid out: posted to the view when it is laid out with no
     * layout pending, otherwise after the next global layout.
     */
    public static void postOnLayout(final View view, final Runnable action) {
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
            view.post(action);
            return;
        }
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver current = view.getViewTreeObserver();
                if (current.isAlive()) {
                    current.removeOnGlobalLayoutListener(this);
                }
                action.run();
            }
        });
    }
}
