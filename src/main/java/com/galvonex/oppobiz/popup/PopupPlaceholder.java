/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.oppobiz.popup;

public final class PopupPlaceholder {
}
