/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.oppo.im.dialog;

public final class DialogPlaceholder {
}
