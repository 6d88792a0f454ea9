/*
 * Holds one store model for the whole process and serializes changes to it. getInstance creates
 * the single manager lazily, using double-checked locking on the volatile instance field.
 * loadStore, setStoreModel, updateStoreData and releaseModel all take the same static lock, so a
 * load through YzjStoreManageHelper never overlaps a swap or update of the model. getStoreModel
 * reads the volatile field without taking the lock.
 */
package com.galvonex.filemanager;

import android.text.TextUtils;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.bussiness.IOperateYzjStoreCallBack;
import com.galvonex.filemanager.helper.YzjStoreManageHelper;
import com.galvonex.filemanager.model.YzjStoreModel;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.YZJFileUtils;

import java.util.List;

public class YzjStorageManager {
    private final static String logTag=YzjStorageManager.class.getSimpleName();
    private volatile YzjStoreModel storeModel;
    private final static Object lock=new Object();
    private volatile static YzjStorageManager instance;

    public YzjStoreModel getStoreModel() {
        return storeModel;
    }

    public static  YzjStorageManager getInstance(){
        if(instance==null){
            synchronized (YzjStorageManager.class){
                if(instance==null){
                    instance=new YzjStorageManager();
                }
            }
        }
        return  instance;
    }

    public void loadStore(boolean loadEntity, IOperateYzjStoreCallBack cb){
        YZJLog.error(logTag,"load store model.");
        // Java monitors are reentrant, so code reached from loadStoreInfo on this thread can call
        // setStoreModel or updateStoreData without deadlocking.
        synchronized (lock){
            YZJLog.error(logTag,"load store...");
            YzjStoreManageHelper.loadStoreInfo(loadEntity,cb);
        }
    }

    public void releaseModel(){
        synchronized (lock){
            if(storeModel!=null){
                // Empties the model's list but keeps the model, so a later updateStoreData can
                // fill it again.
                storeModel.clearFileList();
            }
        }
    }

    public void updateStoreData(List<YzjStorageData> fileList){
        synchronized (lock){
            // Only a model whose name equals the file download path gets the new list; a null
            // model, an empty name or any other name leaves it unchanged.
            if(storeModel!=null &&
                    !TextUtils.isEmpty(storeModel.getName()) &&
                    TextUtils.equals(YZJFileUtils.getFileDownloadPath(),storeModel.getName())){
                storeModel.setFileList(fileList);
            }
        }

    }

    public void setStoreModel(YzjStoreModel storeModel) {
        synchronized (lock) {
            this.storeModel = storeModel;
        }
    }

}
