/*
 * Holds the default selection cap, read from AppPrefs once when the interface is first
 * initialized.
 */
package com.galvonex.mediapicker.manage.core;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * 图片选择器常量
 */
public interface MPConst {

    int defaultMaxCount = AppPrefs.getSendPictureCountLimit();    // 照片选择最大无数。

}
