package com.galvonex.newfloatapp

/**
 * 悬浮窗打开的webview界面finish事件
 */
class FloatWebActivityFinishEvent(val eventFloatId: String)
