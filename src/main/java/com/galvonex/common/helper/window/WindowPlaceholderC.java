/*
 * Empty final class with no members, state or behaviour.
 */
package com.galvonex.common.helper.window;

public final class WindowPlaceholderC {
}
