/*
 * Wraps one item, which may be null, in a single-element array and hands it to
 * NonNullListHelper.toUnmodifiableList.
 */
package com.galvonex.im.chat.ui;

import com.galvonex.im.NonNullListHelper;

import java.util.List;

/**
 * 单例列表
 */

public final class SingletonListUtils {
    public static List singletonList(Object item) {
        return NonNullListHelper.toUnmodifiableList(new Object[]{item});
    }
}
