package com.galvonex.newfloatapp

/**
 * 悬浮窗是否展示事件
 */
class FloatShowStateEvent
