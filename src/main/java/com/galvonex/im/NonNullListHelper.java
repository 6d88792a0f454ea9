/*
 * Copies an array into a read-only list and rejects null elements.
 */
package com.galvonex.im;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class NonNullListHelper {
  public static List toUnmodifiableList(Object[] objs) {
    List list = new ArrayList(objs.length);
    for (Object o : objs) {
      // A null element throws NullPointerException here, so no partial list is ever returned.
      list.add(Objects.requireNonNull(o));
    }
    return Collections.unmodifiableList(list);
  }
}
