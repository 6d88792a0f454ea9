package com.galvonex.upm;

/**
 * Declares no fields or methods, so it holds no state.
 */
public final class UpmSpare {
}
