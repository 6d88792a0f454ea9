/*
 * Declares a final class with no members; only the implicit public no-argument constructor exists.
 */
package com.galvonex.im;

public final class ConsumerPlaceholder {

}
