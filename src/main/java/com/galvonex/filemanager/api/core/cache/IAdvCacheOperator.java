package com.galvonex.filemanager.api.core.cache;

/**
 * Clears the caches kept by the business modules (images, contacts, ...), beyond the plain
 * cache directories.
 */
public interface IAdvCacheOperator {

    void clearAdvCache();
}
