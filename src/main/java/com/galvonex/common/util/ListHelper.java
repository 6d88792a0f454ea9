package com.galvonex.common.util;

import java.util.Collection;

public final class ListHelper {

    private ListHelper() {
    }

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
