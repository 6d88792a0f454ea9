package com.galvonex.filemanager.bussiness;

import com.galvonex.filemanager.model.YzjStoreModel;

/**
 * Progress of the storage page's two background jobs (see YzjStoreManageHelper): clearing the
 * other caches and measuring the app's storage.
 */
public interface IOperateYzjStoreCallBack {

    /** Called on the caller's thread before the cache clearing is queued. */
    void onClearOtherCacheStart();

    /** Called with the clearing's result once it has run. */
    void onClearOtherCacheFinished(boolean success);

    /** Called before the storage is measured; isLoad is the flag passed to loadStoreInfo. */
    void onLoadStoreStart(boolean isLoad);

    /** Called with the measured storage; isLoad is the flag passed to loadStoreInfo. */
    void onLoadStoreFinish(boolean isLoad, YzjStoreModel model);
}
