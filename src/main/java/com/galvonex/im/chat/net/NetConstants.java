/*
 * Declares an empty final holder class that has no members.
 */
package com.galvonex.im.chat.net;

public final class NetConstants {
}
