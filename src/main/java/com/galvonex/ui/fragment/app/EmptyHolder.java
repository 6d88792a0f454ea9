/*
 * Declares a final class with no members, state or behavior.
 */
package com.galvonex.ui.fragment.app;

public final class EmptyHolder {
}
