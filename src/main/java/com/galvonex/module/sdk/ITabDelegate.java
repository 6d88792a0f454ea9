package com.galvonex.module.sdk;

/**
 * The home screen, as a module sees it for its tab; set with {@link YzjModule#setTabDelegate}
 * while the home screen lives.
 */
public interface ITabDelegate {
}
