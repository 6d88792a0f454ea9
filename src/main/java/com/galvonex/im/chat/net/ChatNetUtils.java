/*
 * Declares an empty final class with no fields, methods or constructor of its own.
 */
package com.galvonex.im.chat.net;

public final class ChatNetUtils {
}
