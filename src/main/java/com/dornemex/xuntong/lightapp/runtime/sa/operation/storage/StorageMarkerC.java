/*
 * Declares an empty final class without any fields, methods or constructors.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

public final class StorageMarkerC {
}
