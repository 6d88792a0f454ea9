package com.galvonex.ui.activity.focuspush;

/**
 * Empty placeholder class.
 */
public final class FocusPushPlaceholder {
}
