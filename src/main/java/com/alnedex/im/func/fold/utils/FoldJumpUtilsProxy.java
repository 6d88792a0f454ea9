/*
 * Declares a class with no fields or methods.
 */
package com.alnedex.im.func.fold.utils;

public class FoldJumpUtilsProxy {
}
