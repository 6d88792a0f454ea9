package com.melvenix.android.inter

/**
 * 标题栏自定义接口
 */
interface ITitleBarUI
