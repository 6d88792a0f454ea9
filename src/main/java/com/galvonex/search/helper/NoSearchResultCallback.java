package com.galvonex.search.helper;

/**
 * <p>
 *          搜索点击无结果时，回调
 * </p>
 */
public interface NoSearchResultCallback {

    /**
     * <p>
     *     搜索结果为空时 的回调
     * </p>
     */
    void onNoResult();
}
