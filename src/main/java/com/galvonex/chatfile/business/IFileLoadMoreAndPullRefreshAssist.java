package com.galvonex.chatfile.business;

import com.galvonex.chatfile.data.GFilePage;

/**
 * Helps a file list with pull-to-refresh and load-more: it tells its listener when the user
 * pulls down or reaches the end of the list.
 *
 * @param <R> the result type of a page load
 * @param <T> the file item type
 */
public interface IFileLoadMoreAndPullRefreshAssist<R, T> {

    interface OnLoadMoreAndPullRefreshListener {

        void onPullDownRefresh(String groupId, String title, String folderId);

        void onAutoLoadMore(String groupId, String title, String folderId, GFilePage page);
    }
}
