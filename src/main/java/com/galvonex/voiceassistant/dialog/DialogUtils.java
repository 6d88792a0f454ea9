/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.voiceassistant.dialog;

public final class DialogUtils {
}
