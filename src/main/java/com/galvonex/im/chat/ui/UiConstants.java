/*
 * Declares an empty final holder class that has no members.
 */
package com.galvonex.im.chat.ui;

public final class UiConstants {
}
