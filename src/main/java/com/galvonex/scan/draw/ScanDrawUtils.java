/*
 * Declares an empty final class with no members.
 */
package com.galvonex.scan.draw;

public final class ScanDrawUtils {
}
