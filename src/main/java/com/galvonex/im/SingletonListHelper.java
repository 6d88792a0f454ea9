package com.galvonex.im;

import java.util.List;

/**
 * A helper class for creating immutable collections with only a single element.
 */
public final class SingletonListHelper {

  /**
   * Returns a one-element unmodifiable list. A null o throws NullPointerException.
   */
  public static List wrap(Object o) {
    return NonNullListHelper.toUnmodifiableList(new Object[]{o});
  }
}
