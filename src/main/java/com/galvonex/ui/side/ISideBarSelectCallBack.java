package com.galvonex.ui.side;

/**
 * 侧边字母栏的选中回调.
 */
public interface ISideBarSelectCallBack {
    /**
     * The finger moved onto another cell: its index and its text.
     */
    void onSelect(int pos, String str);

    /**
     * The finger lifted or the gesture was cancelled.
     */
    void onCancel();
}
