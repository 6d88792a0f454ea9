/*
 * Declares an empty final class with no members or behaviour.
 */
package com.galvonex.web.widget;

public final class EmptyWebWidgetHelper {
}
