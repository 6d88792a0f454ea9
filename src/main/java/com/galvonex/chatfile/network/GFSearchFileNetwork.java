/*
 * Search network that sends file searches through NetManager's enqueue instead of the inherited
 * execute. It returns the request id so the caller can cancel the search later. Results never
 * touch the shared LiveData and go only to the ISearchFileResult callback, when one is given.
 */
package com.galvonex.chatfile.network;

import com.galvonex.chatfile.business.ISearchFileResult;
import com.galvonex.chatfile.config.FileLiveDataModel;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.request.GFSearchFileRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GFSearchFileNetwork extends GFMainNetwork {
    public GFSearchFileNetwork(FileLiveDataModel liveDataModel, GFConfigModel configModel) {
        super(liveDataModel,configModel);
    }

    /**
     * Cancels by the id that search returned. The inherited cancelRequests does not reach these
     * requests, because they never pass through execute.
     */
    public void cancelRequest(String requestId) {
        NetManager.getInstance().cancelRequest(requestId);
    }

    public String search(String word, int offset, String groupId, boolean resetAll, JSONObject jsonFilter, final ISearchFileResult result) {
        final JSONObject params = new JSONObject();
        try {
            params.put("word", word);
            // The offset is sent as the page value and is also set as the request's current page,
            // while count is fixed at 20.
            params.put("page", String.valueOf(offset));
            params.put("count", String.valueOf(20));
            params.put("groupId", groupId);
            if (jsonFilter != null && jsonFilter.length() > 0) {
                params.put("senderId", jsonFilter.optString("senderId", ""));
                // Dates are sent only as a pair. A filter with startDate but no endDate sends time
                // instead, which falls back to "0" when absent.
                if (jsonFilter.has("startDate") && jsonFilter.has("endDate")) {
                    params.put("startDate", jsonFilter.optString("startDate", "0"));
                    params.put("endDate", jsonFilter.optString("endDate", "0"));
                } else {
                    params.put("time", jsonFilter.optString("time", "0"));
                }
                params.put("fileExt", jsonFilter.optString("fileExt", ""));
            } else {
                // Without a filter, an empty sender, an empty extension and a time of "0" are
                // sent.
                params.put("senderId", "");
                params.put("time", "0");
                params.put("fileExt", "");
            }
            // Always excludes the listed image and video extensions, whatever the filter says.
            params.put("notFileExt", "jpg,jpeg,png,bmp,gif,webp,heif,heic,mpg,mp4,mpeg,mov,avi,wmv,mkv,rmvb,mts,flv,rm,amv");
        } catch (JSONException e) {
        }
        GFSearchFileRequest request = new GFSearchFileRequest(new Response.Listener<GFSearchResult>() {
            @Override
            protected void onSuccess(GFSearchResult gfSearchResult) {
                if (result != null)
                    result.onSuccess(gfSearchResult);
            }

            @Override
            protected void onFail(NetworkException networkException) {
                // Failures reach the callback with the fixed code -100 and the exception's
                // message.
                if (result != null)
                    result.onFail(-100, networkException.getErrorMessage());
            }
        }, params);
        request.setCurrentPage(offset);
        request.setNeedResetAll(resetAll);
        return NetManager.getInstance().enqueue(request);
    }
}
