package com.galvonex.chatfile.business;

/**
 * What a file list adapter reports to its page: clicks on an item, its menu, its owner, and the
 * "load the next page" footer.
 *
 * @param <T> the file item type
 * @param <V> the page type
 */
public interface IFilePageCallBack<T, V> {

    void onListItemClick(String groupId, boolean isAdmin, int position, T data);

    void onItemMenuClick(String type, int position, T data);

    void onFileOwnerClick(T data, int position);

    void onManualLoadNextPage(V page);
}
