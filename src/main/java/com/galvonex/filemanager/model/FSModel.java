/*
 * Deletes stored files on request and serves the stored-file list to the storage picker presenter.
 * deleteFilesAsync runs deleteSelectedFiles inside an RxTask and hands the surviving rows to the
 * caller's IDeleteCallBack. refreshFromModel serves the list cached in YzjStorageManager's store
 * model. When nothing is cached it falls back to loadStorageList, which reads FileStoreHelper,
 * refreshes the presenter and pushes the list into YzjStorageManager. The store model cache is the
 * shared state, and onLoadStoreFinish fills it whenever a load reports a non-null model.
 */
package com.galvonex.filemanager.model;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.filemanager.YzjStorageManager;
import com.galvonex.filemanager.api.core.persist.IFileStoreOperator;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.bussiness.IFileStoragePicker;
import com.galvonex.filemanager.bussiness.IOperateYzjStoreCallBack;
import com.galvonex.filemanager.helper.FileStoreHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.YZJFileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FSModel implements IOperateYzjStoreCallBack {
    private final static String logTag = FSModel.class.getSimpleName();
    private IFileStoragePicker.Presenter presenter;

    public FSModel(IFileStoragePicker.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Deletes only entries whose file still exists under the download folder, then returns a copy
     * of fileList without them. fileList must be non-null, since the copy is made before the try.
     * sMap is the caller's selection map and is edited in place, so deleted keys also leave the
     * selection. Example: three files selected, two present on disk. Both store records are
     * removed, both keys leave sMap, and the returned list is fileList minus those two, while the
     * third file stays listed and selected.
     */
    private List<YzjStorageData> deleteSelectedFiles(boolean isSelectAll, List<YzjStorageData> fileList, HashMap<String, YzjStorageData> sMap, List<YzjStorageData> selectedList) {
        List<String> removedKeyList = new ArrayList<>();
        List<YzjStorageData> remainList = new ArrayList<>(fileList);
        try {
            if (!AndroidUtils.isCollectionEmpty(selectedList)) {
                YZJLog.debug(logTag, "delete files invoke selectAll:" + isSelectAll);
                IFileStoreOperator oper = FileStoreHelper.getFileStoreOperator();
                for (YzjStorageData sd : selectedList) {
                    // The on-disk path is the download folder joined with displayName, so the
                    // existence check matches by display name while store removal matches by
                    // fileKey.
                    String filePath = YZJFileUtils.getFileDownloadPath() + sd.displayName;
                    if (FileUtils.isFileExist(filePath) &&
                            oper != null) {
                        oper.removeByFileKey(sd.fileKey);
                        removedKeyList.add(sd.fileKey);
                        sMap.remove(sd.fileKey);
                        // Rescans the path after removal so media indexing reflects the file's new
                        // state.
                        CommonFileUtils.scanMediaFile(filePath);
                    }
                }
            }

            // Filtering by key runs after the loop so that every removal is known first; rows with
            // an empty key are never dropped.
            if (!AndroidUtils.isCollectionEmpty(removedKeyList)) {
                Iterator<YzjStorageData> it = remainList.iterator();
                while (it.hasNext()) {
                    YzjStorageData sd = it.next();
                    if (!TextUtils.isEmpty(sd.fileKey) &&
                            removedKeyList.contains(sd.fileKey)) {
                        it.remove();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the copy is returned as filtered so far. An exception
            // inside the first loop leaves the copy identical to fileList, and store calls already
            // made are not undone.
            YZJLog.debug(logTag, "delete select files occur exception:" + e.getMessage());
        }
        return remainList;
    }

    /**
     * Always reads from FileStoreHelper and ignores any cached model. The presenter is refreshed
     * before the manager's store data is updated.
     */
    private void loadStorageList() {
        RxTask.<List<YzjStorageData>>ofIo()
                .fromObservable(new ObservableOnSubscribe<List<YzjStorageData>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<YzjStorageData>> emitter) throws Exception {
                        List<YzjStorageData> files = FileStoreHelper.getStoredFiles();
                        emitter.onNext(files);
                        emitter.onComplete();
                    }
                }).setOnNext(new Consumer<List<YzjStorageData>>() {
            @Override
            public void accept(List<YzjStorageData> files) throws Exception {
                if (presenter != null) {
                    presenter.refreshFileList(files);
                }
                YzjStorageManager.getInstance().updateStoreData(files);
            }
        }).subscribe();
    }

    /**
     * 异步删除已选文件，完成后回调
     */
    public void deleteFilesAsync(final boolean isSelectAll, final List<YzjStorageData> fileList, final HashMap<String, YzjStorageData> sMap, final List<YzjStorageData> selectedList, final IDeleteCallBack callBack) {
        RxTask.<List<YzjStorageData>>ofIo()
                .fromObservable(new ObservableOnSubscribe<List<YzjStorageData>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<YzjStorageData>> e) throws Exception {
                        List<YzjStorageData> filterList = deleteSelectedFiles(isSelectAll, fileList, sMap, selectedList);
                        e.onNext(filterList);
                        e.onComplete();
                    }
                })
                .setOnNext(new Consumer<List<YzjStorageData>>() {
                    @Override
                    public void accept(List<YzjStorageData> yzjStorageData) throws Exception {
                        // With a null callback the deletion still runs, but its result goes
                        // nowhere.
                        if (callBack != null) {
                            callBack.onDeleteFinished(yzjStorageData);
                        }
                    }
                })
                .subscribe();

    }

    /**
     * A cached store model is served as it is, with no fresh read; loadStorageList runs only when
     * no model is cached. If a model is cached but there is no presenter, nothing happens.
     */
    public void refreshFromModel() {
        YzjStoreModel model = YzjStorageManager.getInstance().getStoreModel();
        if (model != null) {
            if (presenter != null) {
                List<YzjStorageData> list = model.getFileList();
                presenter.refreshFileList(list);
            }
        } else {
            //数据为空则直接重新加载
            loadStorageList();
        }
    }

    @Override
    public void onClearOtherCacheFinished(boolean success) {

    }

    @Override
    public void onClearOtherCacheStart() {

    }

    @Override
    public void onLoadStoreFinish(boolean success, YzjStoreModel model) {
        // Caches the model whenever it is non-null, whatever the success flag, so a later
        // refreshFromModel reads from it.
        if (model != null) {
            YzjStorageManager.getInstance().setStoreModel(model);
        }
    }

    @Override
    public void onLoadStoreStart(boolean isFromBroadcast) {

    }

    /**
     * delete file callback
     */
    public interface IDeleteCallBack {
        /**
         * fired when delete operation finished.
         */
        public void onDeleteFinished(List<YzjStorageData> remainList);
    }
}
