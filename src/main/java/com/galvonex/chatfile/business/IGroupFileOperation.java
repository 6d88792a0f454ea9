/*
 * Adds getters to the file page callback for a group's file list: selection and edit flags, paging
 * and loading state, group and folder ids, and selected results keyed by string.
 */
package com.galvonex.chatfile.business;

import java.util.HashMap;

public interface IGroupFileOperation<T, V> extends IFilePageCallBack<T, V> {
    boolean isSelectMode();

    V getCurrentFolder();

    int getPageIndex();

    boolean isEditable();

    String getTitle();

    boolean isRefreshing();

    String getGroupId();

    boolean isLoadingMore();

    String getFolderId();

    HashMap<String, T> getResultMap();

    boolean hasMoreData();
}
