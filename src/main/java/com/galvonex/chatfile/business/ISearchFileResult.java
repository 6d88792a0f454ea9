package com.galvonex.chatfile.business;

import com.galvonex.chatfile.data.response.GFSearchResult;

/**
 * The answer to a group file search.
 */
public interface ISearchFileResult {
    void onSuccess(GFSearchResult result);

    void onFail(int code, String errorMsg);
}
