/*
 * Decides which organization label, if any, to show for a person compared with the current user.
 * It uses flag and group maps held in static caches and saved in GlobalPrefs user features.
 * refreshOrgFlags sends one network request at a time. On success the response is parsed into
 * OrgFlagRespModel, both in-memory maps are replaced and written to prefs, and loaded is set.
 * getOrgFlags and getOrgGroups serve the memory maps when they are non-empty and otherwise decode
 * the saved JSON without filling the maps.
 */
package com.dornemex.eas.eclite.org;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.melvenix.android.data.prefs.GlobalPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgFlagGenerateBasis;
import com.dornemex.eas.eclite.model.OrgFlagInfoShow;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetInternalOrgFlagIdListRequestNew;
import com.galvonex.request.OpenOrgRequestV2;

import java.util.HashMap;
import java.util.Map;

public class OrgFlagManager {
    /**
     * Maps an org flag id to the text shown as its label. Only saveOrgFlags fills it, and while it
     * is empty, reads fall back to prefs.
     */
    private static Map<String, String> orgFlagCache = new HashMap<>();
    //各主体间根据组织ID组成组
    private static Map<String, String> orgGroupCache = new HashMap<>();

    /**
     * Prevents overlapping requests: it is set right after enqueue and cleared in both callbacks.
     */
    private static boolean fetching;

    /**
     * Set only after a successful response and never reset in this class.
     */
    public static boolean loaded = false;

    static void setFetching(boolean fetching) {
        OrgFlagManager.fetching = fetching;
    }

    static void handleResponse(String response) {
        parseAndSave(response);
    }

    public static void refreshOrgFlags() {
        requestOrgFlagIds();
    }

    /**
     * The checks run in order: an empty eid on either side, then a cooperation partner, then the
     * flag comparison. The first check that matches returns.
     */
    public static OrgFlagInfoShow getOrgFlagInfo(String rootOrgId, String orgFlagId, String eid) {
        OrgFlagGenerateBasis generateBasis = new OrgFlagGenerateBasis(eid, rootOrgId, orgFlagId);

        // If either the user's open_eid or the given eid is empty, the person is treated as
        // internal and no label is shown.
        if (TextUtils.isEmpty(Me.get().open_eid) || TextUtils.isEmpty(generateBasis.getEid())) {
            return new OrgFlagInfoShow(true, false, "", "internal");
        }
        //外部人员
        if (!Me.get().open_eid.equals(generateBasis.getEid())) {
            final ArrayMap<String, OpenOrgRequestV2.CooperationBean> cooperationBeans = CooperationHelper.getCooperationBeans();
            // A different eid that is a known cooperation partner shows the partner name with
            // "business". A different eid that is not in the map falls through to the flag logic.
            if (cooperationBeans.containsKey(generateBasis.getEid())) {
                final OpenOrgRequestV2.CooperationBean cbean = cooperationBeans.get(generateBasis.getEid());
                return new OrgFlagInfoShow(false, true, cbean.name, "business");
            }
        }
        Me.get().adjustOrgId();
        // Without a root org id, the orgFlagId is used as the root.
        if (TextUtils.isEmpty(generateBasis.getRootOrgId())) {
            generateBasis.setRootOrgId(generateBasis.getOrgFlagId());
        }

        Map orgFlags = getOrgFlags();

        // When the flag map has entries, the person's flag becomes the root id if that id is a map
        // key, and null otherwise. With an empty map the given orgFlagId is kept. For example, a
        // root "B" missing from the map later reads as external whenever the user has a flag.
        if (orgFlags != null && orgFlags.size() > 0) {
            if (orgFlags.containsKey(generateBasis.getRootOrgId())) {
                generateBasis.setOrgFlagId(generateBasis.getRootOrgId());
            } else {
                generateBasis.setOrgFlagId(null);
            }
        }

        // 首先确定 用户自身有没有标识，如果没有标识 则直接不显示
        if (TextUtils.isEmpty(Me.get().orgFlagId) && TextUtils.isEmpty(generateBasis.getOrgFlagId())) {
            return new OrgFlagInfoShow(true, false, "", "internal");
        }

        //我有标识而对方没有，显示外部人员标识
        if (!TextUtils.isEmpty(Me.get().orgFlagId) && TextUtils.isEmpty(generateBasis.getOrgFlagId())) {
            return new OrgFlagInfoShow(true, true, FlutterMultiLangModel.getFormattedText("external", null), "external");
        } else if (TextUtils.isEmpty(Me.get().orgFlagId) && !TextUtils.isEmpty(generateBasis.getOrgFlagId())) {
            String orgDemo = "";
            if (orgFlags != null && orgFlags.get(generateBasis.getOrgFlagId()) != null) {
                orgDemo += orgFlags.get(generateBasis.getOrgFlagId());
            }
            if (!TextUtils.isEmpty(orgDemo)) {
                return new OrgFlagInfoShow(true, true, orgDemo, "internal");
            } else {
                return new OrgFlagInfoShow(true, false, "", "internal");
            }
        } else if (Me.get().orgFlagId.equals(generateBasis.getOrgFlagId())) {
            return new OrgFlagInfoShow(true, false, "", "internal");
        } else if (isSameOrgGroup(Me.get().orgFlagId, generateBasis.getOrgFlagId())) {
            return new OrgFlagInfoShow(true, false, "", "internal");
        } else {
            // Different flags in different groups show the person's mapped flag name, or no label
            // if the flag is unmapped.
            String orgDemo = "";
            if (orgFlags != null && orgFlags.get(generateBasis.getOrgFlagId()) != null) {
                orgDemo += orgFlags.get(generateBasis.getOrgFlagId());
            }
            if (!TextUtils.isEmpty(orgDemo)) {
                return new OrgFlagInfoShow(true, true, orgDemo, "internal");
            } else {
                return new OrgFlagInfoShow(true, false, "", "internal");
            }
        }
    }

    /**
     * When the memory map is empty, this decodes prefs on every call and returns a new empty
     * HashMap if nothing is saved. It does not fill orgFlagCache.
     */
    public static Map getOrgFlags() {
        if (orgFlagCache.size() == 0) {
            String cachedString = GlobalPrefs.getUserFeature().getString("orgFlags");
            Map orgFlags;
            if (TextUtils.isEmpty(cachedString)) {
                orgFlags = new HashMap();
            } else {
                orgFlags = GsonHelper.getGson().fromJson(cachedString, Map.class);
            }
            return orgFlags;
        } else {
            return orgFlagCache;
        }
    }

    /**
     * Unlike getOrgFlags, this returns null when nothing is saved.
     */
    public static Map<String, String> getOrgGroups() {
        if (orgGroupCache.size() == 0) {
            String cachedString = GlobalPrefs.getUserFeature().getString("orgGroups");
            Map orgFlags;
            if (TextUtils.isEmpty(cachedString)) {
                return null;
            } else {
                orgFlags = GsonHelper.getGson().fromJson(cachedString, Map.class);
            }
            return orgFlags;
        } else {
            return orgGroupCache;
        }
    }

    public static boolean isSameOrgGroup(String myFlag, String heFlag) {
        Map<String, String> groups = getOrgGroups();
        // Both flags must be non-empty, and the user's flag must have a non-empty group equal to
        // the other flag's group. For example, groups {F1:G, F2:G} give true for F1 and F2, while
        // an unmapped heFlag gives false.
        if (groups != null && groups.size() > 0 && !TextUtils.isEmpty(myFlag)
                && !TextUtils.isEmpty(heFlag) && !TextUtils.isEmpty(groups.get(myFlag))
                && groups.get(myFlag).equals(groups.get(heFlag))) {
            return true;
        } else {
            return false;
        }
    }

    private static void parseAndSave(String raw) {
        // A body Gson cannot parse throws JsonSyntaxException out of onSuccess before loaded is
        // set.
        OrgFlagRespModel parsed = GsonHelper.getGson().fromJson(raw, OrgFlagRespModel.class);
        saveOrgFlags(parsed);
        saveOrgGroups(parsed);
    }

    private static void saveOrgFlags(OrgFlagRespModel parsed) {
        // clear followed by putAll replaces the whole map, so any flag absent from the new
        // response disappears, and prefs are overwritten to match.
        orgFlagCache.clear();
        orgFlagCache.putAll(parsed.getOrgFlags());

        GlobalPrefs.getUserFeature().putString("orgFlags", GsonHelper.getGson().toJson(parsed.getOrgFlags()));
    }

    private static void saveOrgGroups(OrgFlagRespModel parsed) {
        orgGroupCache.clear();
        orgGroupCache.putAll(parsed.getOrgGroups());

        GlobalPrefs.getUserFeature().putString("orgGroups", GsonHelper.getGson().toJson(parsed.getOrgGroups()));
    }

    private static void requestOrgFlagIds() {
        // A request already in flight turns later refresh calls into no-ops; they are not queued.
        if (fetching) {
            return;
        }
        GetInternalOrgFlagIdListRequestNew request = new GetInternalOrgFlagIdListRequestNew(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String s) {
                setFetching(false);
                YZJLog.debugDefault("GetInternalOrgFlagIdListRequest.onSuccess " + s);
                handleResponse(s);
                // loaded is set only after both maps have been replaced and saved.
                loaded = true;
            }

            @Override
            protected void onFail(NetworkException e) {
                setFetching(false);
                YZJLog.debugDefault("GetInternalOrgFlagIdListRequest.onFail " + Log.getStackTraceString(e));
            }
        });
        NetManager.getInstance().enqueue(request);
        fetching = true;
    }
}
