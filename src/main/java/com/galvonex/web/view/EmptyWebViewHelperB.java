/*
 * Declares an empty final class, with no fields or methods.
 */
package com.galvonex.web.view;

public final class EmptyWebViewHelperB {
}
