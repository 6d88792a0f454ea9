/*
 * Gives access to the title bar and its buttons: the avatar view, the left button, two right
 * buttons and the TitleBar itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.view.TitleBar;

/**
 * 标题头部title栏左侧按钮操作
 */
public interface ITitleBarLeftBtn {
    /**
     * 左侧头像按钮，可能为null
     */
    View getAvatar();

    TextView getLeftBtn();

    TextView getRightBtn();

    TextView getRight2Btn();

    TitleBar getTitleBar();
}
