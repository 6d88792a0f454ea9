/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.checkin.auto;

public final class AutoCheckinStub {
}
