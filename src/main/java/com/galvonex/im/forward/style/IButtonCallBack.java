/*
 * Callback for a button click and for sending a message string.
 */
package com.galvonex.im.forward.style;

public interface IButtonCallBack {
    void onButtonClick();

    boolean send(String msg);
}
