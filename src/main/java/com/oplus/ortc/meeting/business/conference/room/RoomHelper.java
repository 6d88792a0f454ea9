/*
 * Declares an empty final class with no members or behavior.
 */
package com.oplus.ortc.meeting.business.conference.room;

public final class RoomHelper {
}
