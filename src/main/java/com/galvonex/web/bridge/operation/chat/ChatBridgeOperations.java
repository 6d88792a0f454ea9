/*
 * Declares an empty final class with no fields or methods, so it adds no behaviour.
 */
package com.galvonex.web.bridge.operation.chat;

public final class ChatBridgeOperations {
}
