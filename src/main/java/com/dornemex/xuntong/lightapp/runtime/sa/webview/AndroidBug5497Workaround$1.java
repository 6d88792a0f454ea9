/*
 * Forwards keyboard heights from the insets listener to notifyKeyboardHeight on the workaround
 * field, which must be set before any callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import com.dornemex.xuntong.lightapp.runtime.sa.model.IWindowInsetsListener;

class AndroidBug5497Workaround$1 implements IWindowInsetsListener {
    AndroidBug5497Workaround workaround;

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        AndroidBug5497Workaround.notifyKeyboardHeight(workaround, keyboardHeight);
    }
}
