/*
 * Declares an empty final class with no members.
 */
package com.galvonex.portal;

public final class PortalReserved {
}
