/*
 * Declares a public class with no fields or methods.
 */
package com.galvonex.utils;

public class ViewSizeUtils {
}
