package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import android.view.View;

/**
 * 标题头部title栏左侧按钮操作
 */
public interface ITitleBarLeftBtn {
    /**
     * 左侧头像按钮，可能为null
     */
    View getAvatar();
}
