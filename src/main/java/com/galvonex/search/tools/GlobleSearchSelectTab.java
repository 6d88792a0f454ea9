/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.galvonex.search.tools;

public class GlobleSearchSelectTab {
}
