/*
 * Declares an empty final class with no fields or methods.
 */
package com.oppo.speech.recognize;

public final class RecognizeStub {}
