package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.view.View;
import android.widget.FrameLayout;

/**
 * 解决全屏的activity软键盘弹出后，界面不能上推的问题
 */
public class AndroidBug5497Workaround {

    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private OnShowChangedListener listener;

    public interface OnShowChangedListener{
        /**键盘弹起之后修改布局*/
        void onHeightChanged(int height);
        /**是否禁止软件盘弹起过程中切换键盘引起的resize*/
        boolean shouldSkipResize();
    }

    static void notifyKeyboardHeight(AndroidBug5497Workaround workaround, int keyboardHeight) {
        workaround.resizeContent(keyboardHeight);
    }

    /**
     * contentView, contentLayoutParams and listener must be set before the first call. With a
     * listener that skips, a shown keyboard is only reported and the layout is left alone.
     * Otherwise the layout is resized.
     */
    private void resizeContent(int keyboardHeight) {
        if(keyboardHeight > 0 && listener != null && listener.shouldSkipResize()){
            // 判断是否要禁掉弹键盘时的resize
            contentView.getRootView().getHeight();
            if (listener != null) {
                listener.onHeightChanged(keyboardHeight);
            }
            return;
        }

        // 计算键盘的高度，并作用在WebView根部局上
        int h = contentView.getRootView().getHeight();
        if(keyboardHeight > 0){//键盘弹开
            // Root 2400, keyboard 900 → content height 1500. Hidden keyboard restores MATCH_PARENT
            // (-1), which is also what onHeightChanged then receives.
            h = h - keyboardHeight;
        }else{
            h = FrameLayout.LayoutParams.MATCH_PARENT;//键盘收起
        }
        // Insets can repeat the same height. This skips the layout pass and a duplicate
        // onHeightChanged.
        if(contentLayoutParams.height != h) {
            // 高度有变动时，才会进行修改
            contentLayoutParams.height = h;
            contentView.requestLayout();
            if (listener != null) {
                listener.onHeightChanged(h);
            }
        }
    }
}
