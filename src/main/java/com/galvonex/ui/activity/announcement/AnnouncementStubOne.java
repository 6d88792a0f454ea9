/*
 * Declares an empty final class with no members beyond the default constructor.
 */
package com.galvonex.ui.activity.announcement;

public final class AnnouncementStubOne {
}
