/*
 * Holds the settings and state of a group file browser: flags for hidden files, folder-only,
 * multi-select, read-only and paging, a string-keyed selection cache, and a FolderNav stack
 * recording the path from the root to the current folder. Cache and path are created lazily, and a
 * new path starts with FolderNav.getFirstDefault() as its root. navigateTo and navigateBack move
 * along the path, while peekFolder and getParentNav read its last two entries. release resets
 * both, so the next use starts over.
 */
package com.galvonex.chatfile.config;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.chatfile.data.FolderNav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GFConfigModel<T> implements IConfigModel<T>{
    private HashMap<String, T> cache;
    private String groupId;
    private boolean showHidden;
    private boolean folderOnly;
    private boolean multiSelect;
    private boolean readOnly;
    private boolean hasMore;
    private boolean admin;
    private boolean includeSubFolders;
    private boolean singleMode;
    private boolean moveMode;
    private boolean canUpload;
    /**
     * The last entry is the current folder and index 0 the root.
     */
    private List<FolderNav> folderNavs;
    private List<FolderNav> ensureFolderNavs(){
        if(folderNavs == null){
            folderNavs = new ArrayList<>();
            folderNavs.add(FolderNav.getFirstDefault());
        }
        return folderNavs;
    }

    @Override
    public boolean getShowHidden() {
        return showHidden;
    }

    @Override
    public HashMap<String, T> getCache() {
        // Created on first use, so callers never get null.
        if(cache == null){
            cache = new HashMap<>();
        }
        return cache;
    }

    @Override
    public boolean getMultiSelect() {
        return multiSelect;
    }

    @Override
    public boolean getFolderOnly() {
        return folderOnly;
    }

    public FolderNav navigateBack(){
        // Does not create the default path, so a null or empty path gives null. Example: [root, A,
        // B] becomes [root, A] and returns A; [root] becomes empty and returns null.
        if(!AndroidUtils.isCollectionEmpty(folderNavs)) {
            folderNavs.remove(folderNavs.size() - 1);
        }
        return AndroidUtils.isCollectionEmpty(folderNavs)?null:folderNavs.get(folderNavs.size()-1);
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean hasMoreFolders(){
        return hasMore;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    public FolderNav peekFolder() {
        List<FolderNav> list = ensureFolderNavs();
        if (list.size() > 0) {
            return list.get(list.size() - 1);
        } else {
            return null;
        }
    }

    public boolean isAtRoot(){
        // An empty path left by clearFolders also counts as the root.
        return ensureFolderNavs().size() <= 1;
    }

    public List<FolderNav> navigateTo(FolderNav folderNav) {
        List<FolderNav> list = ensureFolderNavs();
        int foundIndex = -1;
        // Ids are compared with TextUtils.equals, so two null ids match.
        for (int i = 0, n = list.size(); i < n; i++) {
            FolderNav item = list.get(i);
            if (TextUtils.equals(item.folderId, folderNav.folderId)) {
               foundIndex = i;
               break;
            }
        }
        if (foundIndex >= 0) {
            // A folder already on the path cuts off everything after it: [root, A, B] with A gives
            // [root, A]. An unknown folder C is appended, giving [root, A, C]. The kept subList is
            // a view backed by the old list.
            list = list.subList(0, foundIndex+1);
        } else {
            list.add(folderNav);
        }
        folderNavs = list;
        return list;
    }

    public void clearFolders() {
        // Empties the path but keeps the list, so ensureFolderNavs does not add the default root
        // back and peekFolder returns null.
        if(folderNavs!=null) {
            folderNavs.clear();
        }
    }

    public void clearCache(){
        if(cache != null){
            cache.clear();
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public void setFolderOnly(boolean folderOnly) {
        this.folderOnly = folderOnly;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /** 搜索时是否包含子文件夹 */
    public void setIncludeSubFolders(boolean includeSubFolders) {
        this.includeSubFolders = includeSubFolders;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    /** 选择目标文件夹（移动）模式 */
    public void setMoveMode(boolean moveMode) {
        this.moveMode = moveMode;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    /**
     * The bottom tool bar shows the selection, so it is refreshed only while items can be
     * multi-selected.
     */
    public boolean isToolBarRefreshEnabled() {
        return multiSelect;
    }

    /**
     * The folder above the current one on the path, or null at the root.
     */
    public FolderNav getParentNav() {
        List<FolderNav> list = ensureFolderNavs();
        return list.size() > 1 ? list.get(list.size() - 2) : null;
    }

    /**
     * Drops the selection and the folder path; the next use starts again at the default root.
     */
    public void release() {
        clearCache();
        folderNavs = null;
    }
}
