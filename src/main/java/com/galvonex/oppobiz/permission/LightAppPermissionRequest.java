/*
 * Sends the given app ids with the current user's eid and person id, then turns the JSON list the
 * server answers with into a map keyed by app id. parse skips null entries and returns an empty
 * map when the parsed list is null. When two entries share an app id, the later one replaces the
 * earlier. Any exception thrown while parsing, malformed JSON included, comes back as a
 * ParseException.
 */
package com.galvonex.oppobiz.permission;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.common.util.GsonTools;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks which of the light apps (comma separated ids) the user may open. The result holds an entry,
 * keyed by app id, for each app the user has; an app without permission has none.
 */
public class LightAppPermissionRequest extends Request<Map<String, PortalModel>> {

    private final String appIds;

    public LightAppPermissionRequest(String appIds, Response.Listener<Map<String, PortalModel>> listener) {
        super(1, UrlUtils.getDefaultServerUrl("mtp-open-service/app/getLightAppInfos"), listener);
        this.appIds = appIds;
    }

    @Override
    protected Map<String, PortalModel> parse(String responseBody) throws ParseException {
        try {
            // A fresh map for each response, so the listener gets its own result every time.
            Map<String, PortalModel> models = new HashMap<>();
            List<PortalModel> result = GsonTools.fromJsonList(responseBody, PortalModel.class);
            if (result != null) {
                for (PortalModel portalModel : result) {
                    if (portalModel != null) {
                        models.put(portalModel.getAppId(), portalModel);
                    }
                }
            }
            return models;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // Me.get() is read when the parameters are built, so the values are those of the user at
        // that moment rather than at construction.
        params.put("eid", Me.get().open_eid);
        params.put("appIds", appIds);
        params.put("User-Agent", HttpUtil.getUserAgent());
        params.put("personId", Me.get().id);
        return params;
    }
}
