package com.galvonex.ui.side;

/**
 * Final class with no members, so it defines no constants.
 */
public final class SideLayoutConstants {
}
