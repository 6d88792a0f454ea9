package com.galvonex.floatapp.event;

/**
 * Posted on the EventBus when the floats change; the float panel reloads its list.
 */
public class FloatAppEvent {
}
