/*
 * Declares an empty final class with no members or behavior.
 */
package com.galvonex.im.chat.ui;

public final class ChatUiStub {
}
