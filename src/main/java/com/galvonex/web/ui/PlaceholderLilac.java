/*
 * Declares an empty final class with no state or behaviour at all.
 */
package com.galvonex.web.ui;

public final class PlaceholderLilac {
}
