/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.im.msg;

public final class UnusedMarkerA {
}
