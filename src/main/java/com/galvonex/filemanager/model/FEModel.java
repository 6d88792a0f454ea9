/*
 * Loads a folder's entries and hands them to the presenter as display rows. loadFiles asks
 * LocalFileHelper for the entries and passes them through buildFileDataList. It then delivers the
 * result to presenter.refreshFileList together with the requested path, which the presenter
 * records as its current folder. The only shared state is the presenter given at construction;
 * with a null presenter the load still runs but its result is dropped.
 */
package com.galvonex.filemanager.model;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.filemanager.api.core.system.entity.IFileFound;
import com.galvonex.filemanager.bean.YzjFile;
import com.galvonex.filemanager.bean.YzjFileData;
import com.galvonex.filemanager.bussiness.IFileExplorer;
import com.galvonex.filemanager.helper.LocalFileHelper;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FEModel {
    private final static String logTag = FEModel.class.getSimpleName();
    private IFileExplorer.Presenter presenter;

    public FEModel(IFileExplorer.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Wraps each entry as an unselected row and tags folders with type 100 and other entries with
     * 101. It then sorts the rows by their own ordering. Null or empty input gives an empty list
     * rather than null, so callers never need a null check.
     */
    private List<YzjFileData> buildFileDataList(List<YzjFile> files) {
        List<YzjFileData> resultList = new ArrayList<>();
        if (!AndroidUtils.isCollectionEmpty(files)) {
            for (YzjFile f : files) {
                YzjFileData fd = new YzjFileData();
                fd.setFile(f);
                fd.setSelected(false);
                fd.setType(f.isFolder() ? 100 : 101);
                resultList.add(fd);
            }
            Collections.sort(resultList);
        }
        return resultList;
    }

    /**
     * 加载路径下的文件列表
     *
     * @param path          文件夹路径
     * @param showHiddenDir 是否显示隐藏目录
     * @param recursive     是否递归所有文件
     */

    public void loadFiles(final String path, final boolean showHiddenDir, final boolean recursive) {
        RxTask.<List<YzjFileData>>ofIo()
                .fromObservable(new ObservableOnSubscribe<List<YzjFileData>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<YzjFileData>> emitter) throws Exception {
                        // The IFileFound callback only logs each found entry; the rows are built
                        // from the returned list.
                        ArrayList<YzjFile> files = LocalFileHelper.listLocalFiles(path, showHiddenDir, new IFileFound() {
                            @Override
                            public void onFileFound(YzjFile f) {
                                if (f != null) {
                                    YZJLog.debug(logTag, "find file:" + f.toString());
                                }

                            }
                        }, recursive);
                        // Emits exactly one list and then completes, so the consumer below runs
                        // once per load.
                        emitter.onNext(buildFileDataList(files));
                        emitter.onComplete();
                    }
                })
                .setOnNext(new Consumer<List<YzjFileData>>() {
                    @Override
                    public void accept(List<YzjFileData> datas) throws Exception {
                        if (presenter != null) {
                            // The path goes back with the data because the presenter keeps it as
                            // its current folder for going back.
                            presenter.refreshFileList(path, datas);
                        }
                    }
                })
                .subscribe();
    }
}
