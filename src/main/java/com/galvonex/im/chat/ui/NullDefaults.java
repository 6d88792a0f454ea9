/*
 * Returns the first argument when it is non-null, otherwise the second, throwing
 * NullPointerException with message "defaultObj" when both are null.
 */
package com.galvonex.im.chat.ui;

import java.util.Objects;

public final class NullDefaults {
    public static Object firstNonNull(Object a, Object b) {
        if (a != null) {
            return a;
        }
        return Objects.requireNonNull(b, "defaultObj");
    }
}
