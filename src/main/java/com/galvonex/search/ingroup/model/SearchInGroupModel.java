/*
 * Holds in-group search state as a single shared instance and dispatches its network requests.
 * search maps a numeric type to a request class, enqueues it on NetManager and returns it, or
 * returns null for an unknown type. loadLatestFiles and loadFilterAuthors run asynchronously and
 * write into searchResults and filterAuthors only from their success callbacks. Until a load
 * succeeds, or after clear(), getSearchResults returns null or the previous list.
 */
package com.galvonex.search.ingroup.model;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.biz.search.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.search.core.SearchFromWebUtils;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.file.filter.FileFilterAutorInfo;
import com.galvonex.search.ingroup.model.remote.SearchGroupChatRecordRequest;
import com.galvonex.search.ingroup.model.remote.SearchGroupFileRequest;
import com.galvonex.search.ingroup.model.remote.SearchGroupLastedFileRequest;
import com.galvonex.search.ingroup.model.remote.SearchGroupLinkRequest;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SearchInGroupModel {

    private static volatile SearchInGroupModel instance;

    private static final Object lock = new Object();

    private List<SearchInfo> searchResults;
    private List<FileFilterAutorInfo> filterAuthors = new ArrayList<>();

    /**
     * Double-checked locking on a private lock object. The volatile field makes a finished
     * instance visible to threads that skip the synchronized block.
     */
    public static SearchInGroupModel getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SearchInGroupModel();
                }
            }
        }

        return instance;
    }

    public List<SearchInfo> getSearchResults() {
        return searchResults;
    }

    public Request search(int type, JSONObject param, Response.Listener<SearchResultWrapper> listener) {
        Request request = createRequest(type, param, listener);

        if (request != null) {
            NetManager.getInstance().enqueue(request);
        }

        return request;
    }

    public void loadFilterAuthors(String groupId) {
        // Fetches up to 3 recent file senders for the group. On success with a non-null list, an
        // extra "other" entry (id and type "other", localized name) is appended to it. On failure
        // the previous list is kept.
        SearchFromWebUtils.fetchLastFileSenders(groupId, 3, new Consumer<Response<List<FileFilterAutorInfo>>>() {
            @Override
            public void accept(Response<List<FileFilterAutorInfo>> response) {
                if (response.isSuccess()) {
                    if (response.getResult() != null) {
                        filterAuthors = response.getResult();
                        FileFilterAutorInfo autorInfo = new FileFilterAutorInfo();
                        autorInfo.name = AndroidUtils.getStringRes(R.string.search_filter_other_text);
                        autorInfo.id = "other";
                        autorInfo.type = "other";
                        filterAuthors.add(autorInfo);
                    }
                }
            }
        });
    }

    /**
     * Requests the first page of group documents: both offsets "0", type searchDoc, limit "6".
     * Failures are ignored, so searchResults keeps its previous value.
     */
    public void loadLatestFiles(String groupId) {
        SearchGroupLastedFileRequest request = new SearchGroupLastedFileRequest(new Response.Listener<List<SearchInfo>>() {
            @Override
            protected void onSuccess(List<SearchInfo> results) {
                searchResults = results;
            }

            @Override
            protected void onFail(NetworkException exception) {

            }
        });

        request.put("groupId", groupId);
        request.put("fileOffset", "0");
        request.put("folderOffset", "0");
        request.put("type", "searchDoc");
        request.put("limit", "6");

        NetManager.getInstance().enqueue(request);
    }

    /**
     * Empties both lists and sets them to null, so callers must handle null until the next
     * successful load.
     */
    public void clear() {
        if (searchResults != null) {
            searchResults.clear();
            searchResults = null;
        }

        if (filterAuthors != null) {
            filterAuthors.clear();
            filterAuthors = null;
        }
    }

    /**
     * Type 1 maps to chat records, 2 to files and 3 to links. Every request receives the same
     * param object and listener.
     */
    private Request createRequest(int type, JSONObject param, Response.Listener<SearchResultWrapper> listener) {
        if (type == 1) {
            return new SearchGroupChatRecordRequest(listener, param);
        } else if (type == 2) {
            return new SearchGroupFileRequest(listener, param);
        } else if (type == 3) {
            return new SearchGroupLinkRequest(listener, param);
        }

        return null;
    }
}
