/*
 * Declares a public class, UrlUtil, that has no fields or methods.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

public class UrlUtil {
}
