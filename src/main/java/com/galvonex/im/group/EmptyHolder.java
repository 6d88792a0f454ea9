/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.im.group;

public final class EmptyHolder {
}
