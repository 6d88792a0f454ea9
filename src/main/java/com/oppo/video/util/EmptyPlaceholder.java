/*
 * Declares a final class whose body is empty: it has no fields or methods.
 */
package com.oppo.video.util;

public final class EmptyPlaceholder {



}
