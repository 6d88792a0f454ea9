/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.galvonex.camera.ui.widget;

public final class ReservedWidgetStub {
}
