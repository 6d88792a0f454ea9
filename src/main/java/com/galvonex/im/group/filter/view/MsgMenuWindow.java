/*
 * PopupWindow that holds a MsgMenuCallBack, read by MsgMenuClickListener through the static
 * accessor.
 */
package com.galvonex.im.group.filter.view;

import android.widget.PopupWindow;

public class MsgMenuWindow extends PopupWindow {
    private MsgMenuCallBack callBack;

    static MsgMenuCallBack getCallBack(MsgMenuWindow window) {
        return window.callBack;
    }

    public void setCallBack(MsgMenuCallBack callBack) {
        this.callBack = callBack;
    }

    public interface MsgMenuCallBack {
        void dismiss();

        void onShowAll();

        void onShowImportGroup();

        void onShowUnread();
    }

    /**
     * The callback's dismiss runs after super.dismiss, so the popup is already closed when it
     * runs.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        MsgMenuCallBack msgMenuCallBack = this.callBack;
        if (msgMenuCallBack != null) {
            msgMenuCallBack.dismiss();
        }
    }
}
