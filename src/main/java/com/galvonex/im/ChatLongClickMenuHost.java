package com.galvonex.im;

import android.widget.PopupWindow;

/**
 * A screen outside the chat that shows the long-press menu of a message (PopupWindowGrid): it
 * says where its content starts and keeps the open menu, to dismiss it.
 */
public interface ChatLongClickMenuHost {

    /**
     * The height of the system bar above the content, which the menu keeps clear of.
     */
    int getSystemWindowInsetTop();

    void setMsgLongClickPopupWindow(PopupWindow popupWindow);
}
