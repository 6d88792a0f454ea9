/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.chatfile.data;

public final class ChatFileConstants {
}
