/*
 * Declares a public class with no members or behaviour.
 */
package com.galvonex.location.utils;

public class AutoControlLocation {
}
