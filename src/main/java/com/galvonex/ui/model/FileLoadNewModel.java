package com.galvonex.ui.model;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.GenKdFileRequest;
import com.galvonex.request.KdFileListRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * callBack may be null. Every callback call is guarded, so requests still run and their results
 * are simply dropped.
 */
public class FileLoadNewModel {
    public FileLoadNewModel(FileLoadCallBack callBack){
        this.callBack = callBack;
    }
    private FileLoadCallBack callBack;
    public interface FileLoadCallBack{
        void onLoaded(List<KdFileInfo> result,String id,int type);
        void onGenerateFailed();
        void onGenerated(List<KdFileInfo> result);
        void onEmpty(String id,int type);
    }
    /**
     * A null or empty selection sends no request and fires no callback at all, not even
     * onGenerateFailed.
     */
    public void genKdFiles(List<KdFileInfo> allSelectedFileList){
        if(allSelectedFileList == null || allSelectedFileList.isEmpty()){
            return;
        }
        GenKdFileRequest request = new GenKdFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                if(callBack!=null){
                    callBack.onGenerated(result);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if(callBack!=null){
                    callBack.onGenerateFailed();
                }
            }
        });
        request.addFileInfos(allSelectedFileList);
        NetManager.getInstance().enqueue(request);
    }
    public void loadFileList(int fileType, int offset, int limit){
        // The listener is null because the result comes back through the observe stream in
        // sendFileRequest. An empty id is reported back for the top-level list.
        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("type", String.valueOf(fileType));
        request.addKeyParam("offset", String.valueOf(offset));
        request.addKeyParam("limit", String.valueOf(limit));
        sendFileRequest(request,"",fileType);
    }
    public void loadFolderFiles(String fileId,int fileType,int offset,int limit){
        // With no folder id, onEmpty fires at once and no request is sent.
        if(StringUtils.isEmpty(fileId)){
            if(callBack !=null){
                callBack.onEmpty(fileId,fileType);
            }
            return;
        }
        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("pfolder_id", fileId);
        request.addKeyParam("offset", String.valueOf(offset));
        request.addKeyParam("limit", String.valueOf(limit));
        request.addKeyParam("type", String.valueOf(fileType));
        sendFileRequest(request,fileId,fileType);
    }
    /**
     * fileId and fileType are echoed into every callback so the caller can match a response to the
     * folder and type it asked for.
     */
    private void sendFileRequest(Request request,String fileId,int fileType){
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept( Response response) throws Exception {
                        // A null response and a failed response are both reported as onEmpty. A
                        // successful result is cast to List<KdFileInfo> without a check.
                        if(response!=null&&response.isSuccess()){
                            if(callBack!=null){
                                callBack.onLoaded((List<KdFileInfo>) response.getResult(), fileId, fileType);
                            }
                        }else {
                            if(callBack!=null){
                                callBack.onEmpty(fileId, fileType);
                            }
                        }
                    }
                });
    }
}
