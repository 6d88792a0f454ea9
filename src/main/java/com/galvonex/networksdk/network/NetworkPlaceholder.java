/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.networksdk.network;

public final class NetworkPlaceholder {}
