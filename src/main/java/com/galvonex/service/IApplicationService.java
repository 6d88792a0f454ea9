package com.galvonex.service;

/**
 * The "Application" service of YzjServices: the state of the app as a whole.
 */
public interface IApplicationService {
    /**
     * @return whether the app has a screen in the foreground
     */
    boolean isForeground();
}
