/*
 * Empty final class in the create package with no members or behaviour.
 */
package com.galvonex.meeting.common.create;

public final class ReservedPlaceholderB {
}
