/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.ui.view;

public final class ViewSentinel {}
