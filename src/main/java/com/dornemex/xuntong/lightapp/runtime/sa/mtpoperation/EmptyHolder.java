/*
 * Declares an empty final class; it has no fields or methods.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

public final class EmptyHolder {
}
