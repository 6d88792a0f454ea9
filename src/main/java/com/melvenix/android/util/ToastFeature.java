package com.melvenix.android.util;

/**
 * Declares no fields or methods, so it carries no toast behaviour.
 */
public class ToastFeature {
}
