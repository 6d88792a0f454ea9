/*
 * Declares an empty final class that has no fields, methods or constructors.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

public final class StorageMarkerD {
}
