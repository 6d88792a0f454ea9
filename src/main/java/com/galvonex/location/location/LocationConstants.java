/*
 * Declares a final class with no members, so it cannot be subclassed or used for anything but its
 * type.
 */
package com.galvonex.location.location;

public final class LocationConstants {
}
