/*
 * Loads device media into folders in a background stream and hands each partial result to the
 * presenter. startLoad chooses an image, video or mixed load task from config.showMode and runs
 * scanGallery. scanGallery reads the gallery in pages, drops entries it has already seen, filters
 * and groups them through MediaUnity, and emits the growing folder map after every page. Each
 * emission goes through onFoldersLoaded to updateFolders, which stores the map and forwards it,
 * and the subscription is disposed once the scan has flagged completion. release stops any running
 * load and drops both the folders and the presenter.
 */
package com.galvonex.mediapicker.business.model;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.business.IMediaChoose;
import com.galvonex.mediapicker.listener.MediaLoadCallback;
import com.galvonex.mediapicker.load.MediaUnity;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.task.BaseLoadTask;
import com.galvonex.mediapicker.task.ImageLoadTask;
import com.galvonex.mediapicker.task.MediaLoadTask;
import com.galvonex.mediapicker.task.VideoLoadTask;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MediaChooseModel implements MediaLoadCallback {
    private IMediaChoose.Presenter      presenter;
    /**
     * Folder map most recently received from the scan; updateFolders replaces the reference
     * instead of merging into it, and release sets it to null.
     */
    private ConcurrentHashMap<String, MediaFolder> folders;
    /**
     * Subscription of the running load, kept so disposeTask and release can stop it; each
     * startLoad call overwrites it.
     */
    private Disposable disposable;

    public MediaChooseModel(IMediaChoose.Presenter presenter){
        this.presenter = presenter;
        folders = new ConcurrentHashMap<>();
    }

    /**
     * Collects the map's values into a new list and sorts them by MediaFolder's own ordering; a
     * null or empty map gives an empty list, never null.
     */
    public static List<MediaFolder> sortedFolderList(ConcurrentHashMap<String, MediaFolder> folders) {
        List<MediaFolder> mediaFolders = new ArrayList<>();
        if (folders != null && folders.size() > 0) {
            for (String floderPath : folders.keySet()) {
                mediaFolders.add(folders.get(floderPath));
            }
        }
        if (!AndroidUtils.isCollectionEmpty(mediaFolders)) {
            Collections.sort(mediaFolders);
        }
        return mediaFolders;
    }

    /**
     * finished is a one-element array so the completion flag written here is visible to the onNext
     * handler that startLoad creates over the same array.
     */
    private static void scanGallery(int offsetSize, BaseLoadTask loadTask, GalleryMConfig config, boolean[] finished,
                             ObservableEmitter<ConcurrentHashMap<String, MediaFolder>> emitter) throws Exception {
        ConcurrentHashMap<String, MediaFolder> folders = new ConcurrentHashMap<>();
        // Keys of the form folderId_folderName_path seen in earlier pages, used to drop entries
        // that a later page returns again.
        Set<String> filterPaths = new HashSet<>();
        int loadSize = 0;
        int realCount;
        int offset = offsetSize;
        // pages of 200 entries until a short or empty page is returned
        do {
            List<BMediaFile> mediaList = new ArrayList<>();
            loadSize = loadTask.scan(config, 200, offset, mediaList);
            // The first page that yields entries is taken whole; checking starts only once the set
            // holds keys, so repeats inside that first page stay in the list.
            if (filterPaths.size() == 0) {
                for (BMediaFile mediaFile : mediaList) {
                    filterPaths.add(mediaFile.getFolderId() + "_" + mediaFile.getFolderName() + "_" + mediaFile.getPath());
                }
            }else {
                // Walks backwards so that removing an element does not shift the ones still to be
                // visited.
                for (int i = mediaList.size() - 1; i >= 0; i--) {
                    BMediaFile mediaFile = mediaList.get(i);
                    String combinePath = mediaFile.getFolderId() + "_" + mediaFile.getFolderName() + "_" + mediaFile.getPath();
                    if (filterPaths.contains(combinePath)) {
                        mediaList.remove(mediaFile);
                    }else {
                        filterPaths.add(combinePath);
                    }
                }
            }
            // The offset advances by the count left after dropping repeats: a 200-entry page with
            // 20 repeats moves it from 0 to 180.
            realCount = mediaList.size();
            // realCount > 0 in the loop condition ends the scan when a full page was all repeats,
            // because the offset would not move and the same page would be read again.
            offset += realCount;
            //过滤无效文件
            List<BMediaFile> fetchList = MediaUnity.filterValid(mediaList, config);
            //生成文件夹
            folders = MediaUnity.buildFolders(folders, fetchList, config.showMode);
            YZJLog.error("MediaPicker", "fetch media file fetchSize="+(AndroidUtils.isCollectionEmpty(fetchList)?0:fetchList.size()));
            // Emits the whole accumulated map after each page, so the presenter sees the folders
            // grow page by page.
            emitter.onNext(folders);
        } while (loadSize >= 200 && realCount > 0);
        YZJLog.error("MediaPicker", "load scan gallery task:"+loadTask.getTaskName());
        // Set after the last onNext, so only an emission handled after this point leads to
        // disposal in onFoldersLoaded.
        finished[0] = true;
        emitter.onComplete();
    }

    private void onFoldersLoaded(boolean isRefresh, boolean[] finished, ConcurrentHashMap<String, MediaFolder> folders) throws Exception {
        updateFolders(folders, isRefresh);
        // Earlier pages leave the subscription running; it is disposed only once scanGallery has
        // marked the scan finished.
        if (finished[0]) {
            disposeTask();
        }
    }

    /**
     * Can be called repeatedly: after the first call the field is null and later calls do nothing.
     */
    private void disposeTask() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
    }

    /**
     * Works like sortedFolderList on the stored map: it returns a fresh sorted list, which is
     * empty after release.
     */
    public List<MediaFolder> getFolders() {
        List<MediaFolder> mediaFolders = new ArrayList<>();
        if (folders != null && folders.size() > 0) {
            for (String floderPath: folders.keySet()) {
                mediaFolders.add(folders.get(floderPath));
            }
        }
        if (!AndroidUtils.isCollectionEmpty(mediaFolders)) {
            Collections.sort(mediaFolders);
        }
        return mediaFolders;
    }

    public void updateFolders(ConcurrentHashMap<String, MediaFolder> folders, boolean isRefresh) {
        // Keeps the caller's map itself, so this model and the presenter hold one shared instance.
        this.folders = folders;
        if (presenter != null) {
            presenter.updateFolders(folders, isRefresh);
        }
    }

    public void release() {
        disposeTask();
        if (folders != null) {
            // Clearing empties the shared map, which the presenter also received through
            // updateFolders.
            folders.clear();
            folders = null;
        }
        if (presenter != null) {
            presenter = null;
        }
    }

    public void startLoad(GalleryMConfig config, boolean isRefresh, int offsetSize){
        BaseLoadTask loadTask;
        // show mode 0: images only, 2: videos only, otherwise both
        if(config.showMode == 0){
            loadTask = new ImageLoadTask();
        }else if(config.showMode == 2){
            loadTask = new VideoLoadTask();
        }else {
            loadTask = new MediaLoadTask();
        }
        // A new flag for each call, captured by both lambdas below.
        boolean[] finished = new boolean[]{false};
        // The scan runs inside fromObservable, and each emitted map reaches onFoldersLoaded with
        // this call's isRefresh.
        disposable = RxTask.<ConcurrentHashMap<String, MediaFolder>>ofIo()
                .fromObservable(emitter-> scanGallery(offsetSize, loadTask, config, finished, emitter))
                .setOnNext(floders-> onFoldersLoaded(isRefresh, finished, floders))
                .subscribe();
    }
}
