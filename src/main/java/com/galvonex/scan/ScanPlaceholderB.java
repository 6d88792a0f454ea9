/*
 * ScanPlaceholderB is an empty final class with no declared members.
 */
package com.galvonex.scan;

public final class ScanPlaceholderB {
}
