/*
 * Holds an event type and a data string as package-private fields, printed together by toString.
 */
package com.galvonex.voiceassistant.data;

public class HandlerInterruptEvent {

    String eventType;
    String data;

    @Override
    public String toString() {
        return "HandlerInterruptEvent{" +
                "eventType='" + eventType + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
