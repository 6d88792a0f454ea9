/*
 * Declares a final class whose body is empty, so it has no declared members.
 */
package com.oppo.im.ui.widget.gesture;

public final class GestureWidgetUtil {
}
