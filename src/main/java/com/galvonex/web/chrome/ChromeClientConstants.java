/*
 * Declares an empty final class with no constants or other members.
 */
package com.galvonex.web.chrome;

public final class ChromeClientConstants {
}
