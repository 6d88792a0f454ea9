package com.galvonex.biz.search;

/**
 * Ids of this module's data-binding variables.
 */
public class BR {
  public static final int _all = 0;
}
