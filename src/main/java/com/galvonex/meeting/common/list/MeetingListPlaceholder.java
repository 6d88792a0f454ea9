/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.meeting.common.list;

public final class MeetingListPlaceholder {
}
