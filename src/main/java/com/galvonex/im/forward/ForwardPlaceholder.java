/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.im.forward;

public final class ForwardPlaceholder {
}
