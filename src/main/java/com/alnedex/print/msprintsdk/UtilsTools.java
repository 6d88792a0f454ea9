/*
 * Declares an empty public class with no fields or methods.
 */
package com.alnedex.print.msprintsdk;

public class UtilsTools {
}
