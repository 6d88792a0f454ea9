/*
 * Wraps one SendMessageItem; Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.melvenix.android.event.xtapp;

import com.dornemex.eas.eclite.model.SendMessageItem;

import lombok.Data;

@Data
public class ShareMsgEvent {
    private SendMessageItem messageItem;
}
