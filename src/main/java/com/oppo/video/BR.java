/*
 * Declares an empty public class with no fields or methods.
 */
package com.oppo.video;

public class BR {
}
