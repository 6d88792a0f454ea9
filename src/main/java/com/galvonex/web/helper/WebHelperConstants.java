/*
 * Declares an empty final class with no members in this package.
 */
package com.galvonex.web.helper;

public final class WebHelperConstants {
}
