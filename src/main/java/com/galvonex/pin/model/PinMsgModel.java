package com.galvonex.pin.model;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A pinned message with its adapter position at bind time; the tag of a pinned item's control
 * area.
 */
public class PinMsgModel {
    public final RecMessageItem RecMessageItem;
    public final int position;

    public PinMsgModel(RecMessageItem recMessageItem, int position) {
        this.RecMessageItem = recMessageItem;
        this.position = position;
    }
}
