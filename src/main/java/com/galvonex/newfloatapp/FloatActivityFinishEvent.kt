package com.galvonex.newfloatapp

/**
 * 主动finish掉悬浮窗activity事件
 */
class FloatActivityFinishEvent
