package com.galvonex.im.chat.adapter.data;

/**
 * Common type of the click callbacks that message rows hand their taps to.
 */
public interface BaseInterface {
}
