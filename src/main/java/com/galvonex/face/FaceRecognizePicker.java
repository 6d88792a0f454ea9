/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.galvonex.face;

public class FaceRecognizePicker {
}
