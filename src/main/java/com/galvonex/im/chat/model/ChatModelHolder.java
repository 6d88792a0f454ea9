/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.im.chat.model;

public final class ChatModelHolder {
}
