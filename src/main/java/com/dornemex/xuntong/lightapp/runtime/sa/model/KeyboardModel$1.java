/*
 * Reports the soft keyboard from window insets: a positive IME bottom inset goes to
 * onKeyboardShown as the height, and zero means hidden.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

class KeyboardModel$1 implements OnApplyWindowInsetsListener {
        /**
         * Must be assigned before insets are dispatched, since every callback calls it.
         */
        KeyboardModel.IListener listener;

        @Override
        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
            insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
            final int imeHeight = imeInsets.bottom;
            if (imeHeight > 0) {
                listener.onKeyboardShown(imeHeight);
            } else {
                listener.onKeyboardHidden();
            }
            return insets;
        }
    }
