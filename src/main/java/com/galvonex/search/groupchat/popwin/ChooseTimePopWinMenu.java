package com.galvonex.search.groupchat.popwin;

import android.widget.PopupWindow;

/**
 * 搜索 列表 时间范围 筛选 pop
 */
public class ChooseTimePopWinMenu extends PopupWindow {
}
