/*
 * An empty class with no fields, so an instance carries only its type.
 */
package com.melvenix.android.event;

public class BatchAddEvent {
}
