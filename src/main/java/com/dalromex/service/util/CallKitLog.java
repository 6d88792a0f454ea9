/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalromex.service.util;

public class CallKitLog {
}
