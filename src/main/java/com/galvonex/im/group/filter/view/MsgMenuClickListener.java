/*
 * Routes clicks on the three message-menu views to the matching MsgMenuWindow callback method;
 * nothing happens when no callback is set or the view id matches none.
 */
package com.galvonex.im.group.filter.view;

import android.view.View;

import com.ocrm.im.R;

class MsgMenuClickListener implements View.OnClickListener {
    MsgMenuWindow window;

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (MsgMenuWindow.getCallBack(this.window) != null) {
            if (v.getId() == R.id.show_all_msg) {
                MsgMenuWindow.getCallBack(this.window).onShowAll();
            } else if (v.getId() == R.id.show_unread_msg) {
                MsgMenuWindow.getCallBack(this.window).onShowUnread();
            } else if (v.getId() == R.id.show_import_group) {
                MsgMenuWindow.getCallBack(this.window).onShowImportGroup();
            }
        }
    }
}
