/*
 * Holds one search keyword parameter object, created with each instance.
 */
package com.galvonex.search.file.model;

import com.galvonex.search.file.SearchKeyParam;

/**
 * 搜索文件模型,保存搜索关键字参数
 */
public final class SearchFileModel {
    private SearchKeyParam searchParam = new SearchKeyParam();
}
