/*
 * Base view model for a group's file screens that lazily builds one config model, one LiveData
 * holder and one network. Folder and file operations are routed to that network. The network
 * receives the same live data and config objects, so its callbacks publish into the LiveData this
 * view model exposes. Subclasses change behaviour by overriding the lazy getters, which every
 * operation here calls instead of reading the fields. Clearing the view model cancels the
 * network's requests when a network exists.
 */
package com.galvonex.chatfile.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.chatfile.business.IViewModelExternal;
import com.galvonex.chatfile.config.FileLiveDataModel;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.network.GFMainNetwork;
import com.galvonex.chatfile.scene.GFSceneUnity;

import java.util.List;

public class GroupFileViewModel<T> extends AndroidViewModel implements IViewModelExternal<T> {

    /**
     * Each of these fields stays null until its getter first runs, so code should call the getters
     * rather than read the fields.
     */
    protected GFConfigModel<T> configModel;
    protected FileLiveDataModel liveDataModel;
    protected GFMainNetwork network;
    protected GFSceneUnity sceneUnit;

    public GroupFileViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the activity-scoped instance, so fragments of the same activity share it. The raw
     * class lookup is cast to the caller's type parameter.
     */
    public static <T extends Object> GroupFileViewModel<T> obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(GroupFileViewModel.class);
    }

    @Override
    public void createFolder(String groupId, String newFolderName) {
        getNetwork().createFolder(groupId, newFolderName);
    }

    @Override
    public void deleteFolder(final String groupId, final boolean stillInside, KdFileInfo info) {
        getNetwork().deleteFolder(groupId, info);
    }

    @Override
    public void deleteFiles(final String groupId, final boolean stillInside, List<KdFileInfo> deletingFiles) {
        // The network posts to the same remove-result LiveData as deleteFolder, and on success it
        // clears cached entries for the deleted message ids.
        getNetwork().deleteFiles(groupId, stillInside, deletingFiles);
    }

    public GFConfigModel<T> getConfigModel() {
        if (configModel == null) {
            configModel = new GFConfigModel<>();
        }
        return configModel;
    }

    public FileLiveDataModel getLiveDataModel() {
        if (liveDataModel == null) {
            liveDataModel = new FileLiveDataModel();
        }
        return liveDataModel;
    }

    public GFMainNetwork getNetwork() {
        if (network == null)
            network = new GFMainNetwork(getLiveDataModel(), getConfigModel());
        return network;
    }

    public GFSceneUnity getSceneUnity() {
        if (sceneUnit == null)
            sceneUnit = new GFSceneUnity();
        return sceneUnit;
    }

    public void loadDocs(String groupId, String parentId, String searchWord, int fileSort, int orderType, int offset, String from, boolean resetAll) {
        // The doc category posts its result to the file-list LiveData.
        loadList("doc", groupId, parentId, searchWord, fileSort, orderType, offset, from, resetAll);
    }

    /**
     * 跟别的list接口不一样
     * 不仅仅是结果返回不一样
     */
    public void loadFolders(String groupId, String parentId, String word, int fileSort, int fileSortType, int offset, String from, boolean resetAll) {
        // Folder results go to their own folder-result LiveData, not to the file or media lists.
        getNetwork().fetchAllFolders(groupId, parentId, word, fileSort, fileSortType, offset, from, resetAll);
    }

    public void loadImagesAndVideos(String groupId, String parentId, String word, int fileSort, int fileSortType, int offset, String from, boolean resetAll) {
        // The imageAndVideo category uses a separate request type and posts to the media-list
        // LiveData.
        loadList("imageAndVideo", groupId, parentId, word, fileSort, fileSortType, offset, from, resetAll);
    }

    /**
     * The file and folder offsets come from the page object, which must be non-null; the page size
     * is the one of the first load (20 for documents and folders, 32 for images and videos), and
     * from is always null here.
     */
    public void loadDocsPage(String mGroupId, String mCurrentParentDirId, String s, GFilePage mCurrentDocPage, boolean b) {
        loadDocs(mGroupId, mCurrentParentDirId, s, mCurrentDocPage.fileOffset, mCurrentDocPage.folderOffset, 20, null, b);
    }

    public void loadFoldersPage(String mGroupId, String mCurrentParentDirId, String s, GFilePage mCurrentFolderPage, boolean b) {
        loadFolders(mGroupId, mCurrentParentDirId, s, mCurrentFolderPage.fileOffset, mCurrentFolderPage.folderOffset, 20, null, b);
    }

    public void loadImagesPage(String mGroupId, String mCurrentParentDirId, String s, GFilePage mCurrentImagePage, boolean b) {
        loadImagesAndVideos(mGroupId, mCurrentParentDirId, s, mCurrentImagePage.fileOffset, mCurrentImagePage.folderOffset, 32, null, b);
    }

    public void loadList(String FileCategory, String groupId, String parentId, String searchWord, int fileSort, int fileSortType, int offset, String from, boolean resetAll) {
        // Only the exact categories "doc" and "imageAndVideo" publish a result. Any other string
        // still sends a list request but updates no LiveData.
        getNetwork().fetchList(FileCategory, groupId, parentId, searchWord, fileSort, fileSortType, offset, from, resetAll);
    }

    /**
     * 只是做了个请求中断
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // Checks the field so that clearing never creates a network just to cancel it.
        if (network != null)
            network.cancelRequests();
    }

    public void renameFolder(final String newName, final KdFileInfo info, final String groupId) {
        // info must be non-null, and only its file id is sent.
        getNetwork().renameFolder(groupId, info.getFileId(), newName);
    }
}
