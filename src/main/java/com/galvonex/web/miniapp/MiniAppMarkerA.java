/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.web.miniapp;

public final class MiniAppMarkerA {
}
