/*
 * Requests a file's detail page and maps the reply to FileDetail. addParameter fills the body
 * before sending, and getPureJSON serializes it. On reply, parse deserializes with Gson, then
 * resolves the uploader ids into PersonDetail objects, using the external-person lookup when the
 * constructor flag is set.
 */
package com.galvonex.request;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDetailRequest extends PureJSONRequest<FileDetail> {

    public final static String InterfaceUrl = "docrest/doc/user/finddetailinfo";

    /**
     * Chooses the person lookup in parse: true uses XTPersonDataHelper with fallback, false uses
     * the user-id cache.
     */
    private boolean mExtPerson = false;
    private JSONObject mJsonObject = new JSONObject();

    @Override
    protected FileDetail parse(String jsonObject) throws ParseException {
        // An empty body delivers null to the listener rather than an error.
        if (StringUtils.isEmpty(jsonObject)) return null;
        FileDetail fd = null;
        fd = GsonUtils.fromJson(jsonObject, FileDetail.class);
        // Zero or negative upload counts are raised to 1.
        if (fd.uploadCount <= 0) fd.uploadCount = 1;
        if (fd.users != null) {
            // 按顺序去重获取上传人
            fd.personDetailList = new ArrayList<>();
            // For example, users ["a","b","a"] gives lookups for a, then b. Ids with no person
            // found are skipped, so the list can be shorter than the number of distinct ids.
            LinkedHashSet<String> users = new LinkedHashSet<>(fd.users);
            for (String pid : users) {
                PersonDetail pd;
                if (mExtPerson) {
                    pd = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(pid, true);
                } else {
                    pd = Cache.getPersonDetailByUserId(pid);
                }
                if (pd != null) {
                    fd.personDetailList.add(pd);
                }
            }
        }
        return fd;
    }

    public FileDetailRequest(Response.Listener<FileDetail> listener, boolean isExtPerson) {
        super(UrlUtils.getNormalServerUrl(InterfaceUrl), listener);
        mExtPerson = isExtPerson;
    }

    public void addParameter(String networkId, String dedicatorId, String toUserId, String messageId, String fileId, int operateType) {
        // Used when the default time zone cannot be read; whichever id results is sent as region.
        String timezone_id = "Asia/Shanghai";
        try {
            TimeZone tz = TimeZone.getDefault();
            timezone_id = tz.getID();
            YZJLog.debugDefault("TimeZone id :" + timezone_id);
        } catch (Throwable e) {
            YZJLog.debugDefault("time zone e:" + e);
        }
        try {
            mJsonObject.put("networkId", networkId);
            mJsonObject.put("dedicatorId", dedicatorId);
            // The caller's toUserId is sent under the name threadId.
            mJsonObject.put("threadId", toUserId);
            mJsonObject.put("messageId", messageId);
            mJsonObject.put("fileId", fileId);
            // Paging is fixed: first page, 20 items, descending order.
            mJsonObject.put("pageIndex", 0);
            mJsonObject.put("pageSize", 20);
            mJsonObject.put("desc", true);
            mJsonObject.put("operateType", operateType);
            mJsonObject.put("region", timezone_id);
        } catch (Throwable e) {
            YZJLog.debugDefault("get time zone tz:" + e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return mJsonObject.toString();
    }
}
