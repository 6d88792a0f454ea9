package com.norverio.android

/**
 * 通知后台启动应用事件类
 */
class LaunchApplicationEventBean {
}
