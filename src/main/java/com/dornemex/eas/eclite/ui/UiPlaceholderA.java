/*
 * Declares an empty final class that has no fields or methods.
 */
package com.dornemex.eas.eclite.ui;

public final class UiPlaceholderA {
}
