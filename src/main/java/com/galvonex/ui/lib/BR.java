package com.galvonex.ui.lib;

/**
 * Ids of this module's data-binding variables.
 */
public class BR {
  public static final int _all = 0;

  public static final int langModel = 1;
}
