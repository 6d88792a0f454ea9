/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

public final class StorageMarkerA {
}
