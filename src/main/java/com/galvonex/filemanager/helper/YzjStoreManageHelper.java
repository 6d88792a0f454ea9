/*
 * Gathers storage figures and runs cache cleanup for the storage management screen. loadStoreInfo
 * and clearOtherCache each report a start callback first, then run their work as an RxTask and
 * deliver the result through a finish callback; the callback may be null. buildStoreModel combines
 * device totals from StatFs with app, document and cache sizes and the list of stored downloads.
 */
package com.galvonex.filemanager.helper;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.galvonex.common.util.FileUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.bussiness.IOperateYzjStoreCallBack;
import com.galvonex.filemanager.model.YzjStoreModel;
import com.galvonex.utils.YZJFileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

public class YzjStoreManageHelper {
    private YzjStoreManageHelper() {
    }

    static YzjStoreModel loadStoreModel() {
        YzjStoreModel model = buildStoreModel();
        return model;
    }

    public static void clearOtherCache(final IOperateYzjStoreCallBack callback, final Context context) {
        // The start callback fires on the calling thread before the task is created.
        if (callback != null) callback.onClearOtherCacheStart();
        RxTask.<Boolean>ofDefault().fromObservable(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // WebView data is cleared first; its failures are swallowed, so only
                // clearAllCaches decides the reported result.
                YzjAdvCleanHelper.clearWebViewData(context);//webview清除缓存
                boolean isClearSuccess = YzjAdvCleanHelper.clearAllCaches();
                e.onNext(isClearSuccess);
                e.onComplete();
            }
        })
                .setOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        if (callback != null) callback.onClearOtherCacheFinished(isSuccess);
                    }
                }).subscribe();
    }

    private static YzjStoreModel buildStoreModel() {
        YzjStoreModel model = new YzjStoreModel();
        File sdcardRootPath = Environment.getExternalStorageDirectory();
        long blockSize = 0, totalBlocks = 0, availableBlocks = 0;
        try {
            // A StatFs failure leaves the affected counts at 0, so the model reports zero sizes
            // instead of throwing.
            StatFs stat = new StatFs(sdcardRootPath.getPath());
            blockSize = stat.getBlockSizeLong();
            try {
                totalBlocks = stat.getBlockCountLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } catch (Exception e) {
                // 读取失败的数值按0计算
            }
        } catch (Exception e) {
            // 读取失败的数值按0计算
        }
        // Example: block size 4096 and 1,000,000 blocks give 4,096,000,000 bytes; the long product
        // is widened to double.
        double sdcardSize = totalBlocks * blockSize;
        model.setTotalSize(sdcardSize);
        double availableSize = blockSize * availableBlocks;
        model.setFreeSpace(availableSize);
        // Used size is total minus available, so 4,096,000,000 total with 1,000,000,000 free gives
        // 3,096,000,000.
        model.setUsedSize(sdcardSize - availableSize);

        double gardavexSize = FileUtils.getTotalSize(YZJFileUtils.getExternalDataDir().getAbsolutePath());
        model.setAppSize(gardavexSize);
        model.setDocSize(FileUtils.getDirectorySize(YZJFileUtils.getFileDownloadPath()));

        double cache = YzjAdvCleanHelper.getCacheSizeTotal();
        model.setCacheSize(cache);

        // Share of the volume taken by the app's external data: 512 MB of a 4 GB volume gives
        // 0.125.
        float rate = (float) (gardavexSize / sdcardSize);
        model.setPercent(rate);

        // Listing stored files also removes records whose files are gone from disk.
        List<YzjStorageData> fileList = FileStoreHelper.getStoredFiles();
        model.setFileList(fileList);
        String rootPath = YZJFileUtils.getFileDownloadPath();
        model.setName(rootPath);

        return model;
    }

    public static void loadStoreInfo(final boolean isLoad, final IOperateYzjStoreCallBack callback) {
        if (callback != null) {
            // isLoad is passed unchanged to both the start and finish callbacks.
            callback.onLoadStoreStart(isLoad);
        }
        RxTask.<YzjStoreModel>ofDefault().fromObservable(new ObservableOnSubscribe<YzjStoreModel>() {
            @Override
            public void subscribe(ObservableEmitter<YzjStoreModel> e) throws Exception {
                YzjStoreModel model = YzjStoreManageHelper.loadStoreModel();
                e.onNext(model);
                e.onComplete();
            }
        })
                .setOnNext(new Consumer<YzjStoreModel>() {
                    @Override
                    public void accept(YzjStoreModel storeModel) throws Exception {
                        if (callback != null) {
                            callback.onLoadStoreFinish(isLoad, storeModel);
                        }
                    }
                }).subscribe()
        ;
    }
}
