/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvonex.mediapicker;

public class BR {
}
