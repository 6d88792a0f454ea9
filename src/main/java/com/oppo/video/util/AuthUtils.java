/*
 * Declares an empty utility class with no members.
 */
package com.oppo.video.util;

public class AuthUtils {
}
