/*
 * Declares an empty final class; instances carry no state and do nothing.
 */
package com.galvonex.web.ui;

public final class PlaceholderMaroon {
}
