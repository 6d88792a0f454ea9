/*
 * Declares a final class with no members.
 */
package com.galvonex.ui.dialog;

public final class DialogHelper {
}
