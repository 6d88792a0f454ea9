package com.galvonex.upm;

/**
 * Declares no fields or methods and holds no state.
 */
public final class UpmSpareTwo {
}
