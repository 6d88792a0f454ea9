package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * 标题头部title栏左侧按钮操作
 */
public interface ITitleBarLeftBtn {

}
