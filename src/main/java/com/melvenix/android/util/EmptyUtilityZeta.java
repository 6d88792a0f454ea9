/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.melvenix.android.util;

public final class EmptyUtilityZeta {
}
