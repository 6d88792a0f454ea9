package com.galvonex.module.sdk;

/**
 * The home screen, as a module sees it for the badges of its tab; set with
 * {@link YzjModule#setBadgeDelegate} while the home screen lives.
 */
public interface IBadgeDelegate {
}
