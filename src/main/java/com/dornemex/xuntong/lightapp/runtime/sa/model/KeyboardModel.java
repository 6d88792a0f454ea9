/*
 * Detects the soft keyboard by watching a view's global layouts and comparing the visible window
 * frame with the previous measurement, then calls the matching IListener method.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardModel {
    public interface IListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden();
        void onKeyboardHeightChanged();
    }

    private static class Holder {
        public static final KeyboardModel instance = new KeyboardModel();
    }

    public static KeyboardModel getInstance() {
        return Holder.instance;
    }

    public void addKeyboardListener(final View view, final IListener listener) {
        registerKeyboardListener(view, listener, true);
    }

    /**
     * With fullScreen the frame's bottom edge is compared, otherwise its height;
     * addKeyboardListener always uses the bottom edge.
     */
    public void registerKeyboardListener(final View view, final IListener listener, final boolean fullScreen) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private int previousBottom;

            @Override
            public void onGlobalLayout() {
                final int bottom;
                view.getWindowVisibleDisplayFrame(visibleFrame);
                if (fullScreen) {
                    bottom = visibleFrame.bottom;
                } else {
                    bottom = visibleFrame.height();
                }
                if (previousBottom == bottom) return;
                // previousBottom starts at 0, so the first layout only records a baseline and
                // notifies nothing.
                if (previousBottom != 0) {
                    // A shrink of more than 150 px counts as shown, a growth of more than 150 px
                    // as hidden, anything smaller as a height change; going from 2000 to 1200 in a
                    // 2000 px view reports shown with height 800.
                    if (previousBottom - bottom > 150) {
                        final int height = view.getHeight() - bottom;
                        listener.onKeyboardShown(height);
                    } else {
                        if (bottom - previousBottom > 150) {
                            listener.onKeyboardHidden();
                        } else {
                            listener.onKeyboardHeightChanged();
                        }
                    }
                }
                previousBottom = bottom;
            }
        });
    }
}
