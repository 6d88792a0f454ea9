package com.galvonex.ui.titlebar;

/**
 * 标题栏的类型标记：公共标题栏实现它。
 */
public interface ITitleBar {
}
