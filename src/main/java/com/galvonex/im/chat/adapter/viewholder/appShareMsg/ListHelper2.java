/*
 * Passes one object as a one-element array to NonNullListHelper.toUnmodifiableList and returns the
 * resulting list.
 */
package com.galvonex.im.chat.adapter.viewholder.appShareMsg;

import com.galvonex.im.NonNullListHelper;

import java.util.List;

public final class ListHelper2 {
    public static List wrapAsList(Object obj) {
        return NonNullListHelper.toUnmodifiableList(new Object[]{obj});
    }
}
