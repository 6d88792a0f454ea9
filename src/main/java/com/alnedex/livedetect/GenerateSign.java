/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.alnedex.livedetect;

public class GenerateSign {}
