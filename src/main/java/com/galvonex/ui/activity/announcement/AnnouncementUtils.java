/*
 * An empty final class with no members.
 */
package com.galvonex.ui.activity.announcement;

public final class AnnouncementUtils {
}
