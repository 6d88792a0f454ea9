/*
 * Presents the storage-management screen and relays store events from YzjStorageManager and the
 * cache-cleaning helpers to the view. At construction it registers for the
 * "com.galvonex.actions.LOAD_STORE_MODEL" local broadcast, which SSortPresenter sends after
 * deleting files, and it reloads the store on each one. release must be called to balance that
 * registration and to drop the manager's model.
 */
package com.galvonex.filemanager.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvonex.common.util.YZJUtils;
import com.galvonex.filemanager.YzjStorageManager;
import com.galvonex.filemanager.bussiness.IFSManage;
import com.galvonex.filemanager.bussiness.IOperateYzjStoreCallBack;
import com.galvonex.filemanager.helper.YzjAdvCleanHelper;
import com.galvonex.filemanager.helper.YzjStoreManageHelper;
import com.galvonex.filemanager.model.YzjStoreModel;
import com.galvonex.logsdk.YZJLog;

public class SManagePresenter implements IFSManage.Presenter, IOperateYzjStoreCallBack {
    private final static String logTag = SManagePresenter.class.getSimpleName();
    private IFSManage.View view;

    /**
     * Each received broadcast reloads the store with isFromBroadcast set to false.
     */
    private BroadcastReceiver storeReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            YZJLog.debug(logTag, "receive load store model broadcast.");
            loadStore(false);
        }
    };

    public SManagePresenter(IFSManage.View view) {
        this.view = view;
        registerReceiver3();
    }

    private void registerReceiver3() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.actions.LOAD_STORE_MODEL");
        LocalBroadcastManager.getInstance(YZJUtils.getAppContext())
                .registerReceiver(storeReloadReceiver, filter);
    }

    private void unregisterReceiver3() {
        LocalBroadcastManager.getInstance(YZJUtils.getAppContext())
                .unregisterReceiver(storeReloadReceiver);
    }

    public void showStoreManage(Context context) {
        // Passes this presenter as the callback, so onClearOtherCacheStart and
        // onClearOtherCacheFinished come back here.
        YzjStoreManageHelper.clearOtherCache(this, context);
    }

    public void close() {
        view.closeByMyself();
    }

    public void loadStore(boolean isFromBroadcast) {
        // The manager reports back through onLoadStoreStart and onLoadStoreFinish on this
        // presenter.
        YzjStorageManager.getInstance().loadStore(isFromBroadcast, this);
    }

    public void release() {
        unregisterReceiver3();
        YzjStorageManager.getInstance().releaseModel();

    }

    public void clearAdvertisementCache() {
        YzjAdvCleanHelper.clearAdvCache();
        // Reloads right after clearing so the displayed sizes reflect the cleared cache.
        loadStore(false);
    }

    @Override
    public void onClearOtherCacheFinished(boolean success) {
        view.onClearOtherCacheFinished(success);
        // Reloads even when cleaning failed.
        loadStore(false);
    }

    @Override
    public void onClearOtherCacheStart() {
        view.onClearOtherCacheStart();
    }

    @Override
    public void onLoadStoreFinish(boolean success, YzjStoreModel model) {
        view.onLoadStoreFinish(success, model);
    }

    @Override
    public void onLoadStoreStart(boolean isFromBroadcast) {
        view.onLoadStoreStart(isFromBroadcast);
    }
}
