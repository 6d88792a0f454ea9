/*
 * Declares an empty final class with no members or behavior.
 */
package com.galvonex.im;

public final class ImPlaceholder {}
