/*
 * Declares an empty final class with no fields or methods.
 */
package com.alnedex.breeno_meet.window;

public final class UnusedWindowStubD {
}
