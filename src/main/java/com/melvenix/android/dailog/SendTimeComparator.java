/*
 * Orders SendMessageItem objects by ascending sendTime, using the natural ordering of the sendTime
 * values.
 */
package com.melvenix.android.dailog;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.Comparator;

/**
 * sendTime is dereferenced on both items, so each item needs a non-null sendTime.
 */
class SendTimeComparator implements Comparator<SendMessageItem> {
    public int compare(SendMessageItem item, SendMessageItem other) {
        return item.sendTime.compareTo(other.sendTime);
    }
}
