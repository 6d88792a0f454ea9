/*
 * Callback contract receiving an event's name, type and data as strings.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.test;

public interface ITest {
    void onEvent(String eventName, String eventType, String eventData);
}
