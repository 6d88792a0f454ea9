/*
 * On each insets dispatch, passes the bottom of the IME insets to the workaround field: the
 * keyboard height, or 0 when no keyboard is shown. The insets are returned unchanged.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

class AndroidBug5497Workaround$2 implements OnApplyWindowInsetsListener {
    AndroidBug5497Workaround workaround;

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        //keyboardInsets.bottom 弹起的键盘高度(键盘的可见视图的底部到弹出键盘上边沿之间的高度，无论有没有虚拟键盘)
        AndroidBug5497Workaround.notifyKeyboardHeight(workaround, keyboardInsets.bottom);

        return insets;
    }
}
