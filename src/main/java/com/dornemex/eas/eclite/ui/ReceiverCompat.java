/*
 * Declares a final class with no fields, constructors or methods, so it holds no state.
 */
package com.dornemex.eas.eclite.ui;

public final class ReceiverCompat {
}
