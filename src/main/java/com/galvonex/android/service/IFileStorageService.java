package com.galvonex.android.service;

/**
 * The "FileStorage" service: the file-store parts that the file manager reaches through
 * {@link com.galvonex.android.service.base.YzjServices}.
 */
public interface IFileStorageService {

    /**
     * The cache operator of the business modules (an IAdvCacheOperator), or null.
     */
    Object getAdvancedBusinessInvoker();

    /**
     * Where the downloads of the signed-in user and team are kept (an IFileStoreOperator), or null.
     */
    Object getUserTeamAssociatedDownloadLocalSource();
}
