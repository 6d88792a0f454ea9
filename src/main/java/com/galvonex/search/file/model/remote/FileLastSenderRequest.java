/*
 * Posts a paged request for the uploaders of files in one group and turns the reply's list array
 * into sender entries for the filter list.
 */
package com.galvonex.search.file.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.file.filter.FileFilterAutorInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileLastSenderRequest extends PureJSONRequest<List<FileFilterAutorInfo>> {
    public String groupId;

    /**
     * Paging starts at page 1 with 10 entries per page unless the caller changes these before
     * sending.
     */
    public int page = 1;

    public int count = 10;

    @Override
    protected List<FileFilterAutorInfo> parse(String json) {
        // Any parsing failure, including a reply without a list array, leaves the result null
        // instead of throwing, so listeners receive null.
        List<FileFilterAutorInfo> fileFilterAutorInfos = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            fileFilterAutorInfos = GsonTools.fromJsonList(jsonObject.optJSONArray("list").toString(), FileFilterAutorInfo.class);
        } catch (Exception e) {
        }
        return fileFilterAutorInfos;
    }

    public FileLastSenderRequest(Response.Listener<List<FileFilterAutorInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/v2/file/uploaders/search.action"), listener);
    }

    public FileLastSenderRequest() {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/v2/file/uploaders/search.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("count", count);
        object.putOpt("page", page);
        // putOpt skips null values, so an unset groupId is left out of the body instead of being
        // sent as null.
        object.putOpt("groupId", groupId);
        return object.toString();
    }
}
