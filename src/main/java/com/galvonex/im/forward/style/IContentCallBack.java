package com.galvonex.im.forward.style;

/**
 * Tells the forward dialog that its content (or detail) part was tapped.
 */
public interface IContentCallBack {
    void onCallBack();
}
