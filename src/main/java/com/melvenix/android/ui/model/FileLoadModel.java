/*
 * Holds one FileLoadCallBack and a lazily created MyFileRecentDaoHelper, plus page counters that
 * start at zero.
 */
package com.melvenix.android.ui.model;

import com.melvenix.android.dao.MyFileRecentDaoHelper;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;

public class FileLoadModel {


    private FileLoadCallBack callBack;
    private MyFileRecentDaoHelper daoHelper;

    private int loadedCount = 0;
    private int pageNo = 0;

    public FileLoadModel(){
    }

    public void reset(){
    }


    /**
     * 请求或响应为空时通知回调
     */
    public void notifyResult(Request request, Response response, int start){
        if(request != null && response != null){
            return ;
        }


        // onLoaded receives the start offset, not a count of loaded items. With no callback set,
        // the call does nothing.
        if(callBack != null)
            callBack.onLoaded(start);
    }


    /**
     * 初始化daoHelper
     */
    public void initDaoHelper(String groupId, boolean isPath){
        // Creates the helper only once; later calls keep the first instance whatever arguments
        // they pass.
        if (daoHelper == null) {
            daoHelper = new MyFileRecentDaoHelper("");
        }
    }

    /**
     * Replaces any earlier callback, since only one is held.
     */
    public void setCallBack(FileLoadCallBack callBack){
        this.callBack = callBack;
    }


    public static interface  FileLoadCallBack{
        public void onLoaded(int size);
    }
}
