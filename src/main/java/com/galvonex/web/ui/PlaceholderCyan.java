/*
 * Declares an empty final class with no fields, methods or subclasses.
 */
package com.galvonex.web.ui;

public final class PlaceholderCyan {
}
