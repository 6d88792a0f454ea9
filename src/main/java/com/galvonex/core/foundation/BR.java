package com.galvonex.core.foundation;

// Data binding resource ids
public class BR {
  /**
   * Binding resource id 0; DataBinderMapperImpl maps it to the name "_all".
   */
  public static final int all = 0;

}
