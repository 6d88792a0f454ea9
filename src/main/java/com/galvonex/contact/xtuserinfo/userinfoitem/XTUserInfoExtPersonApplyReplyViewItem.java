/*
 * Read-only model for the apply-reply row: the detail text, the message for the reply dialog, and
 * a status code that starts at 0.
 */
package com.galvonex.contact.xtuserinfo.userinfoitem;

public class XTUserInfoExtPersonApplyReplyViewItem {
    private String detail;
    private String message;
    private int status = 0;
    public XTUserInfoExtPersonApplyReplyViewItem() {
    }

    public int getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }

    public String getMessage(){
        return message;
    }
}
